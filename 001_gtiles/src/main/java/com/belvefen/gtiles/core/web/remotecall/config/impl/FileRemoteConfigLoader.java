/*
 * Reads route configs from the classpath resource /remoteConfig, one per line. A line equal to an
 * earlier entry adds its services to that entry. A missing resource yields an empty array.
 * onlyOnce returns false, so the health check rereads the file on every run.
 */
package com.belvefen.gtiles.core.web.remotecall.config.impl;

import com.belvefen.gtiles.core.web.remotecall.RemoteConfig;
import com.belvefen.gtiles.core.web.remotecall.config.RemoteConfigLoader;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileRemoteConfigLoader implements RemoteConfigLoader{
	
	private final String configName = "remoteConfig";
	private Log logger = LogFactory.getLog(getClass());
	
	@Override
	public RemoteConfig[] load(){
		List<RemoteConfig> arrayList = new ArrayList<>();
		//从classPath中加载配置文件
		URL configFile = getClass().getResource("/"+configName);
		if(configFile != null){
			BufferedReader configReader = null;
			try {
				// Opened through the URL, so an entry inside a jar or a path with spaces is read too.
				configReader = new BufferedReader(new InputStreamReader(configFile.openStream()));
				String line = null;
				while((line = configReader.readLine()) != null){
					// Only a line whose very first character is # counts as a comment; blank or
					// whitespace-only lines are skipped too.
					if(line.startsWith("#") || "".equals(line.trim()))
						continue;
					RemoteConfig remoteConfig = parseConfig(line);
					// Equality is RemoteConfig.equals, so repeated lines for one route accumulate
					// services instead of duplicating the route.
					RemoteConfig configExist = configExist(arrayList, remoteConfig);
					if(configExist != null){
						configExist.addService(remoteConfig.getServices());
					}else{
						arrayList.add(remoteConfig);
					}
				}
			} catch (FileNotFoundException e) {
				// After a read error the routes parsed so far are still returned, while a
				// RuntimeException from parseConfig propagates out of load once the reader is
				// closed.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if(configReader != null)
						configReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			logger.info("加载远程模块配置数量："+arrayList.size());
		}else{
			logger.info("未配置远程模块，配置文件不存在");
		}
		return arrayList.toArray(new RemoteConfig[]{});
	}
	
	private RemoteConfig configExist(List<RemoteConfig> arrayList,RemoteConfig remoteConfig) {
		for(RemoteConfig config : arrayList){
			if(config.equals(remoteConfig))
				return config;
		}
		return null;
	}

	private RemoteConfig parseConfig(String routeConfig) {
		// Fields are split on runs of spaces or tabs.
		String[] fragmentInfo = routeConfig.split("[ \t]+");
		// Fewer than four fields throws a RuntimeException that escapes load.
		if(fragmentInfo.length < 4)
			throw new RuntimeException("路由配置格式错误，格式应该为：主机名 端口 应用名(ContextName)。如果没有应用名则\"/\"代替");
		
		int port = 0;
		try {
			port = Integer.parseInt(fragmentInfo[1]);
		} catch (NumberFormatException e) {
			throw new RuntimeException("端口号字段必须为一个正整数");
		}
		
		String[] services = fragmentInfo[3].split("[,;]");
		RemoteConfig remoteConfig = new RemoteConfig(fragmentInfo[0], port, fragmentInfo[2]);
		remoteConfig.setServices(services);
		return remoteConfig;
	}

	@Override
	public boolean onlyOnce() {
		return false;
		
	}

}
