/*
 * Describes the login plugin to the module framework by overriding LocalModuleAdapter's info
 * methods: plugin code LOGIN, a display name, one developer entry, version 1.0.0, and install and
 * status checks.
 */
package com.belvefen.gtiles.plugins.login;

import com.belvefen.gtiles.core.module.LocalModuleAdapter;
import com.belvefen.gtiles.core.module.infofield.Developer;
import com.belvefen.gtiles.core.module.infofield.Version;

public class GtilesPaymentPlugin  extends LocalModuleAdapter {
	
	private static final long serialVersionUID = -425700577884753001L;
	
	/**
	 * 插件编码
	 */
	public static final String pluginCode = "LOGIN";
	
	/**
	 * 获取开发人员信息
	 */
    public Developer[] developers() {
		return new Developer[] { new Developer("devuser", "devuser@company.example") };
	}
	/**
	 * 获取插件版本信息
	 */
	public Version version() {
		return new Version(1, 0, 0);
	}
	
	/**
	 * 插件是否已经安装成功 
	 */
	public boolean checkInstall() {
		// Returns true without checking anything, so this method always reports the plugin as
		// installed.
		return true;
	}
	/**
	 * 检查系统扩展点是否已安装（是否已有其他模块提供了同样服务）
	 */
	public boolean checkStatus() {		
		return true;
	}
	
	
	/**
	 * 获取插件（模块）名称
	 */
	public String name() {
		return "登陆插件";
	}
}
