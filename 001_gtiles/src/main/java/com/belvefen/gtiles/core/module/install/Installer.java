package com.belvefen.gtiles.core.module.install;

import com.belvefen.gtiles.core.module.LocalModule;
import com.belvefen.gtiles.core.module.infofield.Version;

import java.io.Serializable;

/**
 * 模块安装程序。<br>
 * 负责模块的安装，以及根据版本号的不同进行更新。
 *
 */
public interface Installer extends Serializable{
	/**
	 * 安装程序。一个模块第一次在本地使用，将会调用该方法
	 * @param module
	 */
	public void doInstall(LocalModule module);

	/**
	 * 更新程序。根据当前版本和模块的版本做比较，向高版本升级或降级<br>
	 * @param version 当前版本信息的备份
	 * @param module 当前模块，这个模块的版本信息保存是最新的。需要将相应的数据库从旧版本升级为新版本
	 */
	public void doUpdate(Version version,LocalModule module);
}
