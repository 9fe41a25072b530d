/*
 * Serializable carrier for a module array. ModuleHealthReportServlet writes one of these as its
 * whole response body.
 */
package com.belvefen.gtiles.core.module;

import java.io.Serializable;

/**
 * 导出模块的实例发送的模块信息：它的本地模块
 */
public class SignedModule implements Serializable {

	private static final long serialVersionUID = 8010316938409457113L;

	private final Module[] modules;

	public SignedModule(Module[] modules) {
		this.modules = modules;
	}

	public Module[] getModules() {
		return modules;
	}
}
