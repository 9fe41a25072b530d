package com.belvefen.gtiles.api;

/**
 * One operation on a resource, identified by ID, name and code.
 */
public interface IResourceOperate {

	/**
	 * 
	 * 返回操作ID。
	 * @return 操作ID。
	 */
	public String getEntityID();

	/**
	 * 
	 * 返回操作名称。
	 * @return 操作名称。
	 */
	public String getName();

	/**
	 * 
	 * 返回操作编码。
	 * @return 操作编码。
	 */
	public String getCode();

	/**
	 * 
	 * 返回操作类型。
	 * @return 操作类型。
	 */
	public String getType();

	/**
	 * 
	 * 获得请求路径。
	 * @return 请求路径。
	 */
	public String getMethod();

}
