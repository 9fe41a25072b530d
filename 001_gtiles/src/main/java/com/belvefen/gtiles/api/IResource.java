/*
 * Describes a resource by ID, name, code, URI and category, and says whether its operations are
 * chosen by the URL itself or by the value of a named URL parameter.
 */
package com.belvefen.gtiles.api;

public interface IResource {
	/** 资源请求方式：URL方式，根据URL指定操作 */
	public static final String METHOD_URL = "URL";
	/** 资源请求方式：参数方式，根据URL中指定的参数值（parameterName()）的方式进行操作的标识 */
	public static final String METHOD_PARAMETER = "PARAMETER";

	/**
	 * 返回资源的唯一标识
	 */
	public String getEntityID();

	/**
	 * 返回资源名称
	 */
	public String getName();

	/**
	 * 返回资源代码
	 */
	public String getCode();

	/**
	 * 返回资源链接
	 */
	public String getResourceUri();

	/**
	 * 返回资源的资源类
	 */
	public IResourceCategory getResourceCategory();

	/**
	 * Lists the operations this resource offers.
	 */
	public IResourceOperate[] getResourceOperateList();

	/**
	 * 当方式为“参数方式”时，返回url上的参数名。
	 */
	public String getParameterName();

	/**
	 * 指定资源的请求方式：是根据URL指定的操作，还是根据URL中指定的参数值（parameterName()）的方式进行操作的。
	 */
	public String getMethod();

}
