/*
 * Starts Spring's root application context, then fills GTilesContext with the web root, database
 * type and context path and checks for the install lock file. When the lock file exists, the
 * system is marked installed, its stored info is read and the module context is initialised. The
 * updated info is then written back to the file. Otherwise the system is marked not installed, and
 * the encoding filter sends requests to the install wizard.
 */
package com.belvefen.gtiles.core.web;

import com.belvefen.gtiles.core.dao.SupportedDatabase;
import com.belvefen.gtiles.core.install.InstallInfo;
import com.belvefen.gtiles.core.install.InstallInfoManager;
import com.belvefen.gtiles.core.module.ModuleContext;

import java.io.File;
import java.util.Date;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.ContextLoaderListener;

/**
 * Spring框架自动创建ApplicationContext所使用的监听器，在ApplicationContext初始化后初始化框架全局上下文。
 */
public class GTilesSpringListener extends ContextLoaderListener{
	private Log logger = LogFactory.getLog(getClass());
	private ResourceBundle config = ResourceBundle.getBundle("config");
	
	@Override
	public void contextInitialized(ServletContextEvent event) {	
		// GTilesContext is filled only after the root application context has started.
		super.contextInitialized(event);
		initGTilesContext(event);
	}
	
	/**
	 * 初始化框架全局上下文
	 */
	private void initGTilesContext(ServletContextEvent event){
		ServletContext servletContext = event.getServletContext();
		String webRoot = servletContext.getInitParameter("WEB_ROOT");//手工指定WEB根路径
		// A WEB_ROOT init parameter takes precedence; getRealPath may return null when the
		// application runs from an unexpanded war.
		if(webRoot == null)
			webRoot = servletContext.getRealPath("/");
		if(webRoot == null)
			throw new RuntimeException("无法获取应用根路径（war没有展开），如果是Weblogic请在weblogic.xml中设置container-descriptor下的show-archived-real-path-enabled参数为true或在web.xml中配置“WEB_ROOT”初始化变量手工指定应用位置");
		GTilesContext.setWebRoot(webRoot);
				
		//初始化数据库类型
		GTilesContext.setDatabaseType(Enum.valueOf(SupportedDatabase.class, config.getString("databaseName").toUpperCase()));
		
		//初始化contextPath
		GTilesContext.setContextPath(servletContext.getContextPath());
		
		if(checkInstall()){
		}
	}
	
	private boolean checkInstall(){
		// The path is the web root plus 'WEB-INF/install.lok'; getWebRoot supplies the separator
		// between them.
		File configFile = new File(GTilesContext.getWebRoot() + GTilesContext.INSTALL_LOCK_FILE_PATH + GTilesContext.INSTALL_LOCK_FILE);
		if(configFile == null || !configFile.exists() || !(configFile.isFile())){
			GTilesContext.setInstalled(false);
			return false;
		}else{
			GTilesContext.setInstalled(true);
			InstallInfoManager installInfoManager = new InstallInfoManager();
			InstallInfo installInfo = installInfoManager.readInstallInfo(configFile);
			GTilesContext.setInstallInfo(installInfo);
			
			ModuleContext moduleContext = GTilesContext.getModuleContext();
			moduleContext.initContext();
			
			GTilesContext.setModuleContext(moduleContext);
			
			// Records the modules loaded in this run and the start time, then saves the info back
			// over the lock file.
			installInfo.setLastLoadedModules(moduleContext.getAllLocalModules());
			installInfo.setRunningDate(new Date());
			installInfoManager.writeInstallInfo(installInfo, configFile);
			
			logger.info("已运行次数：" + installInfo.getStartupNum());
			return true;
		}
	}
}
