/*
 * Mutable bean for one protected resource: its name, code, visibility, module path, request path
 * and the operations it exposes. Each field is null or false until its setter runs.
 */
package com.belvefen.gtiles.core.module.protectedoperate;

/**
 * 受保护资源：一个标注了@ModuleResource的控制层
 */
public class ProtectedResource {
	private String name;
	private String code;
	private boolean visible;
	private String[] modulePath;
	private String resourcePath;
	private ProtectedOperate[] operations;

	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public void setModulePath(String[] modulePath) {
		this.modulePath = modulePath;
	}
	public String getResourcePath() {
		return resourcePath;
	}
	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}
	public ProtectedOperate[] getOperations() {
		return operations;
	}
	/**
	 * Stores the array itself, so any later change the caller makes to it shows through
	 * getOperations.
	 */
	public void setOperations(ProtectedOperate[] operations) {
		this.operations = operations;
	}
}
