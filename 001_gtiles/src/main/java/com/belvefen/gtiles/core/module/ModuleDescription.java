package com.belvefen.gtiles.core.module;

import java.io.Serializable;

/**
 * 模块描述信息
 */
public interface ModuleDescription extends Serializable {

	/** 模块名称 */
	public String name();
}
