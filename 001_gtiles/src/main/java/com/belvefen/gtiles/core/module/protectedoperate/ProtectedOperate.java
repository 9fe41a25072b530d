/*
 * Plain data holder for one operation under a protected resource: its name, code, operating type,
 * whether it needs authorization, and its request path. ProtectedResourcesInitialization fills it
 * from ModuleOperating and RequestMapping attributes, and ProtectedResourceContext looks
 * operations up by code.
 */
package com.belvefen.gtiles.core.module.protectedoperate;

import com.belvefen.gtiles.core.web.OperatingType;

/**
 * 保护资源下的操作
 */
public class ProtectedOperate {
	private String name;
	private String code;
	private OperatingType type;
	private boolean needAuth;
	private String operationPath;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public OperatingType getType() {
		return type;
	}
	public void setType(OperatingType type) {
		this.type = type;
	}
	public boolean isNeedAuth() {
		return needAuth;
	}
	public void setNeedAuth(boolean needAuth) {
		this.needAuth = needAuth;
	}
	public String getOperationPath() {
		return operationPath;
	}
	public void setOperationPath(String operationPath) {
		this.operationPath = operationPath;
	}
	
}
