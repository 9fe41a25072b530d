/*
 * Fetches module descriptions from remote hosts through the health check inherited from
 * RemoteServiceHealthCheck, and merges them into the shared ModuleContext. loadModules() only
 * starts that check, passing 10000, and returns an empty array. doTask receives the HTTP entity,
 * deserializes a SignedModule from its body, adds its modules to the context and retries local
 * modules stuck on dependency errors. When a route is cleared, that host's modules are also
 * removed once the context has loaded.
 */
package com.belvefen.gtiles.core.module.loader.impl;

import com.belvefen.gtiles.core.module.Module;
import com.belvefen.gtiles.core.module.ModuleContext;
import com.belvefen.gtiles.core.module.ModuleState;
import com.belvefen.gtiles.core.module.SignedModule;
import com.belvefen.gtiles.core.module.loader.ModuleLoader;
import com.belvefen.gtiles.core.web.GTilesContext;
import com.belvefen.gtiles.core.web.remotecall.RemoteConfig;
import com.belvefen.gtiles.core.web.remotecall.RemoteServiceHealthCheck;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;

/**
 * 远程模块加载器。用于从远程主机上获取模块信息。同时扫描服务是否发布成功
 *
 */
public class RemoteModuleLoader extends RemoteServiceHealthCheck implements ModuleLoader{
	private static final long serialVersionUID = -2172503301094247077L;
	private Log logger = LogFactory.getLog(getClass());
	
	private ModuleContext moduleContext = GTilesContext.getModuleContext();
	
	/** 远程模块信息只能包含框架及其模块（com.belvefen）的类 */
	private static final ObjectInputFilter MODULE_CLASSES = ObjectInputFilter.Config.createFilter("com.belvefen.**;java.lang.*;!*");
	
	/**
	 * Returns null on any read or conversion failure, after logging it. Once the ObjectInputStream
	 * exists, closing it in finally also closes is.
	 */
	public Module[] loadModules(InputStream is,RemoteConfig remoteConfig){
		ObjectInputStream in = null; 
		try {  
            in = new ObjectInputStream(is);  
            in.setObjectInputFilter(MODULE_CLASSES);
            try {
            	SignedModule signedModule = (SignedModule) in.readObject();
            	return signedModule.getModules();
			} catch (ClassNotFoundException | ClassCastException e) {
				logger.warn("模块信息转换失败，无法转换为SignedModule："+remoteConfig.getAliveCheckUrl(),e);
			}
        }catch (StreamCorruptedException e) {  
        	logger.warn("模块信息转换失败，无法转换为SignedModule，对象类型不匹配："+remoteConfig.getAliveCheckUrl(),e);
            return null; 
        }catch (IOException e) {  
        	logger.error("模块信息读取失败，发生I/O错误，请检查网络的稳定性："+remoteConfig.getAliveCheckUrl(),e);
            return null; 
        } finally{
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	@Override
	public Module[] loadModules() {
		if(!super.isRunning()){
			super.start(10000);
		}
		return new Module[0];
	}

	@Override
	public void doTask(HttpEntity entity, RemoteConfig remoteConfig) throws IOException {
		Module[] modules = this.loadModules(entity.getContent(), remoteConfig);
		// A null result is turned into an IOException, so the caller sees the failure instead of
		// an empty result.
		if(modules == null){
			throw new IOException("远程模块信息无法读取："+remoteConfig.getAliveCheckUrl());
		}
		this.updateModulesState(modules);
		logger.info("从"+remoteConfig.getHttpPrefix()+"获取远程模块获取完成："+modules.length);
	}
	
	private void updateModulesState(Module[] modules){
		for(Module module:modules){
			this.moduleContext.addModule(module);
		}
		Module[] localModules=this.moduleContext.getAllLocalModules();
		for(Module module:localModules){
			// Local modules that failed on a dependency are re-evaluated now that the remote
			// modules are registered. Only those that reach READY are started.
			if(module.getModuleState() == ModuleState.DEPENDENT_ERROR){
				this.moduleContext.updateSubModules(module);
				if(module.getModuleState()==ModuleState.READY){
					this.moduleContext.startupModule(module);
				}
			}
		}
		
	}
	
	@Override
	protected void clearUnavailableRoute(RemoteConfig remoteConfig) {
		super.clearUnavailableRoute(remoteConfig);
		// Before the context has loaded, only the route itself is cleared.
		if(moduleContext.isLoaded()){
			moduleContext.clearUnavailableModule(remoteConfig.getHostName());
		}
	}
}
