package com.belvefen.gtiles.core.web;

import com.belvefen.gtiles.core.dao.SupportedDatabase;
import com.belvefen.gtiles.core.install.InstallInfo;
import com.belvefen.gtiles.core.module.ModuleContext;
import com.belvefen.gtiles.core.module.loader.impl.LocalModuleLoader;
import com.belvefen.gtiles.core.module.loader.impl.RemoteModuleLoader;
import com.belvefen.gtiles.core.web.remotecall.RemoteConfig;

import java.io.File;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 框架全局上下文
 */
public class GTilesContext {
	public static final String INSTALL_LOCK_FILE_PATH = "WEB-INF/";
	public static final String INSTALL_LOCK_FILE = "install.lok";
	//项目版本信息
	public static final String PRODUCT_NAME = "GTilesFramework";
	public static final int MAJOR_VERSION = 1;
	public static final int MINOR_VERSION = 0;
	public static final int REVISION_VERSION = 0;
	
	private static String webRoot;//web应用根路径
	private static String contextPath;//上下文路径
	private static boolean isInstalled;
	private static ResourceBundle config = ResourceBundle.getBundle("config");//框架配置信息
	private static InstallInfo installInfo;//安装信息
	private static ModuleContext moduleContext = new ModuleContext();//当前模块上下文
	private static SupportedDatabase database;//数据库类型
	private static Locale systemLocale = Locale.getDefault();//系统语言环境
	/**
	 * Insertion order is kept; putting an existing key updates its flag without moving it.
	 */
	private static Map<RemoteConfig,Boolean> remoteConfigs = new LinkedHashMap<RemoteConfig,Boolean>();
	
	static{
		//默认提供LocalModuleLoader
		moduleContext.addModuleLoader(new LocalModuleLoader());
		try {
			//如果在配置文件中配置为true则开启RemoteModuleLoader
			String enableRemoteModuleLoad = config.getString("remoteModule_import");
			// Boolean.valueOf ignores case, so 'TRUE' enables remote loading while any other text,
			// such as 'yes', leaves it off.
			if(Boolean.valueOf(enableRemoteModuleLoad))
				moduleContext.addModuleLoader(new RemoteModuleLoader());
		} catch(MissingResourceException e){
			//remoteModule_import 未配置时不开启RemoteModuleLoader
		}
	}

	public static void main(String[] args) {
		System.out.println(getCopyright() + " version: " + getVersion());
	}
	
	public static final String getVersion(){
		return MAJOR_VERSION + "." + MINOR_VERSION + "." + REVISION_VERSION;
	}
	
	public static final int getVersionAsInt(){
		// Joins the three numbers as text, so 1.0.0 becomes '100' and parses to 100; a part of two
		// digits, as in 1.10.0, would give 1100.
		return Integer.parseInt("" + MAJOR_VERSION + MINOR_VERSION + REVISION_VERSION);
	}
	
	public static final String getCopyright(){
		return "Copyright 2015 (c) " + PRODUCT_NAME + ". " + "Powered by ExampleSoft.";
	}

	/**
	 * 获取web应用的根路径，不考虑是否使用war把项目展开找不到路径的问题。
	 */
	public static String getWebRoot() {
		// setWebRoot must have run first. The separator is appended only when absent, so on a '/'
		// system '/srv/app' and '/srv/app/' both give '/srv/app/'.
		if(webRoot.endsWith(File.separator))
			return webRoot;
		return webRoot + File.separator;
	}

	static void setWebRoot(String webRoot) {
		// Trimming drops surrounding whitespace, for instance from a WEB_ROOT init parameter,
		// before paths are built from it.
		GTilesContext.webRoot = webRoot.trim();
	}
	
	public static boolean isInstalled() {
		return isInstalled;
	}
	
	static void setInstalled(boolean isInstalled) {
		GTilesContext.isInstalled = isInstalled;
	}
	
	/**
	 * 读取config.properties中的配置项，value去掉前后空格，配置项不存在时返回null
	 */
	public static String getConfig(String key) {
		String value = null;
		try{
			value = config.getString(key);
			value = value.trim();//value去掉前后空格
		}catch(MissingResourceException e){//配置项不存在
		}
		return value;
	}

	/**
	 * 安装信息，如果系统还未安装则为null
	 */
	public static InstallInfo getInstallInfo() {
		return installInfo;
	}
	
	/**
	 * 仅在尚未设置安装信息时保存
	 */
	public static void setInstallInfo(InstallInfo info){
		// Once a value is stored, later calls are ignored, so the first InstallInfo, from startup
		// or from the wizard, stays in place.
		if(installInfo == null)
			installInfo = info;
	}

	public static ModuleContext getModuleContext() {
		return moduleContext;
	}

	/**
	 * 在安装过程中可能会更新ModuleContext
	 */
	static void setModuleContext(ModuleContext moduleContext) {
		GTilesContext.moduleContext = moduleContext;
	}
	
	public static SupportedDatabase getDatabaseType(){
		return database;
	}
	
	//在框架启动和安装时设置
	static void setDatabaseType(SupportedDatabase database){
		GTilesContext.database = database;
	}

	/**
	 * 获取系统当前的语言环境
	 */
	public static Locale getSystemLocale() {
		return systemLocale;
	}

	/**
	 * 设置系统当前的语言环境
	 */
	public static void setSystemLocale(Locale systemLocale) {
		GTilesContext.systemLocale = systemLocale;
	}

	public static String getContextPath() {
		return contextPath;
	}
	
	static void setContextPath(String contextPath){
		GTilesContext.contextPath = contextPath;
	}
	
	//将System.out替换为日志输出流
	public static void enabledSysOutLog(){
		// Passes the current System.out to a LogPrintStream and installs that globally; a second
		// call wraps the already replaced stream.
		PrintStream printStream = new LogPrintStream(System.out);
		System.setOut(printStream);
	}

	public static Map<RemoteConfig, Boolean> getRemoteConfigs() {
		// Returns the live map, so callers' changes alter the shared state.
		return remoteConfigs;
	}
	
	public static void putRemoteConfigs(RemoteConfig remoteConfig,Boolean enable){
		remoteConfigs.put(remoteConfig, enable);
	}
	
	public static void clearRemoteConfigs(){
		remoteConfigs.clear();
	}
}
