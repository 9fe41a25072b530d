package com.belvefen.gtiles.core.module;

/**
 * 本地模块：在Classpath中由LocalModuleLoader加载
 */
public interface LocalModule extends ModuleDescription {

	/** 检查模块所需的系统扩展点是否已存在，不存在时返回false */
	public boolean checkStatus();
}
