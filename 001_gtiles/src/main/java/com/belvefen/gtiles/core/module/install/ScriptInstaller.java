/*
 * Installs a module by running SQL scripts bundled beside the module's class, chosen by the
 * configured database type. doInstall runs the schema script and then, if present, the data
 * script, both through one shared SqlRunner. The data script is looked for only once an install
 * script has been found.
 */
package com.belvefen.gtiles.core.module.install;

import com.belvefen.gtiles.core.dao.SupportedDatabase;
import com.belvefen.gtiles.core.module.LocalModule;
import com.belvefen.gtiles.core.module.infofield.Version;
import com.belvefen.gtiles.core.web.GTilesContext;

import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ScriptInstaller implements Installer {
	private static final long serialVersionUID = 4463526282358035662L;
	private final String INSTALL_SCRIPT_PATH = "install/script/";
	private Log logger = LogFactory.getLog(getClass());
	private SqlRunner sqlRunner = new SqlRunner();
	
	@Override
	public void doInstall(LocalModule module) {
		SupportedDatabase databaseType=GTilesContext.getDatabaseType();
		// getResourceAsStream resolves the path against the module class's package. The file name
		// uses the lowercased enum name, as install_<type>.sql.
		InputStream installScript = module.getClass().getResourceAsStream(INSTALL_SCRIPT_PATH+"install_"+databaseType.name().toLowerCase()+".sql");
		if(installScript==null){
			// A module with no install script for the current database is skipped, and nothing is
			// logged.
			return ;
		}
		logger.info("开始安装模块："+module.name());
		sqlRunner.executeUpdate(installScript);
		InputStream dataScript = module.getClass().getResourceAsStream(INSTALL_SCRIPT_PATH+"data_"+databaseType.name().toLowerCase()+".sql");
		if(dataScript!=null){
			sqlRunner.executeUpdate(dataScript);
		}
		logger.info("“"+module.name()+"”安装完成");
	}
	
	@Override
	public void doUpdate(Version version, LocalModule module) {
		SupportedDatabase databaseType=GTilesContext.getDatabaseType();
		// 仅定位升级脚本，尚未执行
		module.getClass().getResourceAsStream("install/update_x-x_"+databaseType.name().toLowerCase()+".sql");
		
	}
}
