/*
 * Supplies route configurations; onlyOnce tells the health check whether to reload them on every
 * timer run.
 */
package com.belvefen.gtiles.core.web.remotecall.config;

import com.belvefen.gtiles.core.web.remotecall.RemoteConfig;

public interface RemoteConfigLoader {
	/**
	 * 是否只加载一次，true：只加载一次，抽载配置后不在重复加载
	 * false：任何时间再次调用都加载
	 */
	public boolean onlyOnce();
	public RemoteConfig[] load();
}
