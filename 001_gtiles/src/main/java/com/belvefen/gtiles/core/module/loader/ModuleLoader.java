package com.belvefen.gtiles.core.module.loader;

import com.belvefen.gtiles.core.module.Module;

import java.io.Serializable;

/**
 * 模块加载器接口
 *
 */
public interface ModuleLoader extends Serializable{

	/**
	 * 加载模块。该方法将返回在不同范围内，符合加载条件的模块。
	 * @return 加载到的模块
	 */
	public Module[] loadModules();
	
}
