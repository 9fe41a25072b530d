/*
 * Beans implementing this declare default config items through initConfig(), which
 * ConfigDepository loads during bean initialization.
 */
package com.belvefen.gtiles.core.module.config;

import java.util.List;

/**
 * 模型参数配置接口类
 */
public interface Configurable {
	
	public final Undefined UNDEFINED = new Undefined();
	
	final static class Undefined {
		private Undefined() { }
	}
	
	public List<ConfigItem> initConfig();

}
