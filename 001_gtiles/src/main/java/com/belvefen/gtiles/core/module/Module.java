/*
 * Pairs a module description with its runtime state and, for a remote module, the host it came
 * from. The state stays null until something sets it.
 */
package com.belvefen.gtiles.core.module;

import java.io.Serializable;

/**
 * 已加载的模块。会写入安装文件，也会发送给其他GTiles实例。
 */
public class Module implements Serializable {

	private static final long serialVersionUID = -3916521508127432210L;

	private final ModuleDescription description;

	private ModuleState moduleState;

	/** 远程模块所在的主机，本地模块为null */
	private String hostName;

	public Module(ModuleDescription description) {
		this.description = description;
	}

	/** 模块标识：模块描述类的包名 */
	public String getId() {
		// Two descriptions whose classes share a package get the same id. For example, a
		// description in com.belvefen.gtiles.core.install gets that package name as its id.
		return description.getClass().getPackage().getName();
	}

	public ModuleDescription getDescription() {
		return description;
	}

	public ModuleState getModuleState() {
		return moduleState;
	}

	public void setModuleState(ModuleState moduleState) {
		this.moduleState = moduleState;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
}
