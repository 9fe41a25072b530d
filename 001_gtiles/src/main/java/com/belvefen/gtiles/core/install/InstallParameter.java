/*
 * Holds the settings collected by the install wizard: license agreement, database type and
 * connection details, pool sizes, log level, cluster propagation settings and remote service
 * configs. The five database fields carry @Custom checks against InstallParameterValidator. When a
 * non-empty code request parameter is present, that validator rejects any of these fields if any
 * of the five is missing or empty. The other fields are plain properties, several with defaults.
 */
package com.belvefen.gtiles.core.install;

import com.belvefen.gtiles.core.dao.SupportedDatabase;
import com.belvefen.gtiles.core.web.remotecall.RemoteConfig;
import com.belvefen.gtiles.core.web.validator.annotation.Custom;

import java.io.Serializable;

/**
 * 安装参数bean， <Br/>
 *  该bean是安装向导使用的bean。
 */
public class InstallParameter implements Serializable{

	
	/** 序列ID */
	private static final long serialVersionUID = -1467455632658996243L;

	/** 同意许可 */
	private boolean agreeProvision;
	
	/** 数据库类型 **/
	@Custom(validator = InstallParameterValidator.class, message = "数据库参数验证失败")
	private SupportedDatabase databaseType;
	
	/** 连接地址	 **/
	@Custom(validator = InstallParameterValidator.class,message = "数据库参数验证失败")
	private String databaseUrl;

	/** 用户名**/
	@Custom(validator = InstallParameterValidator.class,message = "数据库参数验证失败")
	private String databaseUser;
	
	/** 密码**/
	@Custom(validator = InstallParameterValidator.class,message = "数据库参数验证失败")
	private String databasePassword; 

	/** 驱动类**/ 
	@Custom(validator = InstallParameterValidator.class,message = "数据库参数验证失败")
	private String databaseDriver;
	
	/** 数据库连接池配置**/
	private int maxPoolSize = 10;
	/**
	 * Pool defaults are 1 connection minimum, 5 opened up front and 10 at most; the setters do not
	 * check that min ≤ initial ≤ max.
	 */
	private int minPoolSize = 1;
	private int initialPool = 5;
	// 服务器
	// 日志级别
	private String logLevel = "ERROR"; //默认是ERROR
	// 集群服务器接入参数
	// 启用集群
	private boolean propagateEnable=false; //默认为false
	// 探测周期
	private int checkPeriod=10000; //默认为10000
	// 多播范围
	private String[] propagateScope;
	//远程服务配置
	private RemoteConfig[] remoteConfigs;
	
	/*** 获取是否同意安装许可   */
	public boolean isAgreeProvision() {
		// agreeProvision starts as false, so the license counts as not agreed until it is set.
		return agreeProvision;
	}

	/*** 初始化安装许可设置   */
	public void setAgreeProvision(boolean agreeProvision) {
		this.agreeProvision = agreeProvision;
	}

	/**
	 * 获取数据库类型
	 * @return
	 */
	public SupportedDatabase getDatabaseType() {
		return databaseType;
	}
	
	/**
	 * 设置数据库类型
	 */
	public void setDatabaseType(SupportedDatabase databaseType) {
		this.databaseType = databaseType;
	}

	/**
	 * 获取数据库连接URL
	 * @return
	 */
	public String getDatabaseUrl() {
		return databaseUrl;
	}
	
	/**
	 * 设置数据库连接URL
	 */
	public void setDatabaseUrl(String databaseUrl) {
		this.databaseUrl = databaseUrl;
	}

	/**
	 * 获取数据库连接用户名
	 * @return
	 */
	public String getDatabaseUser() {
		return databaseUser;
	}
	
	/**
	 * 设置数据库连接用户名
	 */
	public void setDatabaseUser(String databaseUser) {
		this.databaseUser = databaseUser;
	}
	
	/**
	 * 获取数据库连接密码 
	 * @return	 	 */
	public String getDatabasePassword() {
		return databasePassword;
	}

	/**
	 * 设置数据库连接密码
	 */
	public void setDatabasePassword(String databasePassword) {
		this.databasePassword = databasePassword;
	}
	/**
	 * 获取数据库驱动
	 * @return
	 */
	public String getDatabaseDriver() {
		return databaseDriver;
	}

	/**
	 * 设置数据库驱动
	 */
	public void setDatabaseDriver(String databaseDriver) {
		this.databaseDriver = databaseDriver;
	}

	/**
	 * 获取最大连接数
	 * @return
	 */
	public int getMaxPoolSize() {
		return maxPoolSize;
	}
	
	/**
	 * 设置最大连接数
	 */
	public void setMaxPoolSize(int maxPoolSize) {
		this.maxPoolSize = maxPoolSize;
	}

	/**
	 * 获取最小连接数
	 * @return
	 */
	public int getMinPoolSize() {
		return minPoolSize;
	}
	
	/**
	 * 设置最小连接数
	 */
	public void setMinPoolSize(int minPoolSize) {
		this.minPoolSize = minPoolSize;
	}

	/**
	 * 获取初始化连接数
	 * @return
	 */
	public int getInitialPool() {
		return initialPool;
	}
	
	/**
	 * 设置初始化连接数
	 */
	public void setInitialPool(int initialPool) {
		this.initialPool = initialPool;
	}
	
	/**
	 * 获取服务器日志级别
	 * @return
	 */
	public String getLogLevel() {
		// Defaults to ERROR; the value is kept as free text and is not checked against any list of
		// level names.
		return logLevel;
	}
	
	/**
	 * 设置服务器日志级别
	 */
	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}
	
	/**
	 * 是否启用集群节点定位
	 * @return
	 */
	public boolean isPropagateEnable() {
		return propagateEnable;
	}
	
	/**
	 * 设置是否启用集群节点定位
	 */
	public void setPropagateEnable(boolean propagateEnable) {
		this.propagateEnable = propagateEnable;
	}

	/**
	 * 获取集群节点定位检查周期
	 * @return
	 */
	public int getCheckPeriod() {
		// Defaults to 10000 when never set.
		return checkPeriod;
	}
	
	/**
	 * 设置集群节点定位检查周期
	 */
	public void setCheckPeriod(int checkPeriod) {
		this.checkPeriod = checkPeriod;
	}
	
	/**
	 * 获取集群节点探测范围
	 * @return
	 */
	public String[] getPropagateScope() {
		// The scope array has no default and is null until set.
		return propagateScope;
	}
	
	/**
	 * 设置集群节点探测范围
	 */
	public void setPropagateScope(String[] propagateScope) {
		// The array reference is stored as passed, so later changes made by the caller show
		// through here.
		this.propagateScope = propagateScope;
	}
	

	/**
	 * 获取远程服务器设置
	 * @return
	 */
	public RemoteConfig[] getRemoteConfig() {
		// The property name is remoteConfig while the field is remoteConfigs, so bean-style
		// binding and introspection use remoteConfig.
		return remoteConfigs;
	}
	
	/**
	 * 设置远程服务器
	 */
	public void setRemoteConfig(RemoteConfig[] remoteConfigs) {
		this.remoteConfigs = remoteConfigs;
	}

}
