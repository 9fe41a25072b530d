package com.belvefen.gtiles.core.module;

/**
 * 模块状态
 */
public enum ModuleState {
	/** 可以启动 */
	READY,
	/** 所依赖的扩展点不存在 */
	DEPENDENT_ERROR,
	/** 已启动 */
	STARTED
}
