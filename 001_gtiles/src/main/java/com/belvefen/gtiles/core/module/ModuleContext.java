/*
 * Holds the registered loaders and rebuilds the local module list from them in initContext. Each
 * module is marked READY or DEPENDENT_ERROR by its own check, and the READY ones are started.
 * Remote modules and per-host signatures arrive separately through addModule and
 * addRemoteSignature, and are kept in thread-safe collections. isLoaded turns true only after a
 * full initContext has finished.
 */
package com.belvefen.gtiles.core.module;

import com.belvefen.gtiles.core.module.loader.ModuleLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 模块上下文：保存各模块加载器加载的本地模块、从远程实例获得的模块以及远程实例的签名。
 */
public class ModuleContext {

	private final List<ModuleLoader> moduleLoaders = new ArrayList<ModuleLoader>();

	private final List<Module> localModules = new CopyOnWriteArrayList<Module>();

	private final List<Module> remoteModules = new CopyOnWriteArrayList<Module>();

	private final Map<String, RemoteCallSignature> remoteSignatures = new ConcurrentHashMap<String, RemoteCallSignature>();

	/**
	 * Volatile, so other threads see true as soon as initContext ends.
	 */
	private volatile boolean loaded = false;

	public void addModuleLoader(ModuleLoader moduleLoader) {
		moduleLoaders.add(moduleLoader);
	}

	/**
	 * 用各模块加载器重新加载本地模块，并启动状态为READY的模块
	 */
	public void initContext() {
		// Modules are collected into a fresh list first, so an exception from any loader leaves
		// the previous localModules untouched.
		List<Module> modules = new ArrayList<Module>();
		for (ModuleLoader moduleLoader : moduleLoaders) {
			for (Module module : moduleLoader.loadModules()) {
				module.setModuleState(checkStatus(module) ? ModuleState.READY : ModuleState.DEPENDENT_ERROR);
				modules.add(module);
			}
		}
		localModules.clear();
		localModules.addAll(modules);
		for (Module module : modules) {
			if (module.getModuleState() == ModuleState.READY)
				startupModule(module);
		}
		loaded = true;
	}

	private boolean checkStatus(Module module) {
		ModuleDescription description = module.getDescription();
		// Descriptions that are not a LocalModule have no check and count as ready.
		return !(description instanceof LocalModule) || ((LocalModule) description).checkStatus();
	}

	public Module[] getAllLocalModules() {
		return localModules.toArray(new Module[0]);
	}

	/**
	 * 从远程实例获得的模块，供模块检查所需的扩展点是否已存在
	 */
	public Module[] getAllRemoteModules() {
		return remoteModules.toArray(new Module[0]);
	}

	/**
	 * 添加从远程实例获得的模块，同一主机的同一模块只保留最新的一个
	 */
	public void addModule(Module module) {
		for (Module remote : remoteModules) {
			// A match needs both the id and the host. The same module reported by two hosts is
			// kept twice, while a repeat from one host replaces the old entry.
			if (remote.getId().equals(module.getId()) && remote.getHostName().equals(module.getHostName()))
				remoteModules.remove(remote);
		}
		remoteModules.add(module);
	}

	/**
	 * 依赖的扩展点已存在时，将DEPENDENT_ERROR状态的模块置为READY
	 */
	public void updateSubModules(Module module) {
		// This only promotes the module to READY; it does not start it.
		if (module.getModuleState() == ModuleState.DEPENDENT_ERROR && checkStatus(module))
			module.setModuleState(ModuleState.READY);
	}

	public void startupModule(Module module) {
		module.setModuleState(ModuleState.STARTED);
	}

	/**
	 * 清除来自指定主机的远程模块
	 */
	public void clearUnavailableModule(String hostName) {
		for (Module remote : remoteModules) {
			if (hostName.equals(remote.getHostName()))
				remoteModules.remove(remote);
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void addRemoteSignature(String host, byte[] signature) {
		remoteSignatures.put(host, new RemoteCallSignature(signature));
	}

	/**
	 * 获取远程实例的签名，未登记时返回null
	 */
	public RemoteCallSignature getRemoteSignature(String host) {
		return remoteSignatures.get(host);
	}
}
