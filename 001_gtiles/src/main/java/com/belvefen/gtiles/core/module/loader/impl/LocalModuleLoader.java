/*
 * Finds module classes on the classpath by reading class-file metadata without loading the
 * classes, then instantiates each match and wraps it in a Module. loadModules scans every package
 * in packagesToScan, defaulting to com.belvefen. It skips abstract classes and interfaces, and
 * accepts classes whose direct superclass is LocalModuleAdapter or that declare LocalModule
 * themselves. Concrete classes that do not extend LocalModuleAdapter are also handed to
 * ProtectedResourcesInitialization. The check, install and startup methods do no work here.
 */
package com.belvefen.gtiles.core.module.loader.impl;

import com.belvefen.gtiles.core.module.LocalModule;
import com.belvefen.gtiles.core.module.LocalModuleAdapter;
import com.belvefen.gtiles.core.module.Module;
import com.belvefen.gtiles.core.module.ModuleDescription;
import com.belvefen.gtiles.core.module.loader.ModuleLoader;
import com.belvefen.gtiles.core.module.protectedoperate.ProtectedResourcesInitialization;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.cglib.core.ReflectUtils;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.type.ClassMetadata;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.util.ClassUtils;

/**
 * 本地模块加载器。用于加载在Classpath中的模块，分为两种类型的模块：<br/>
 * 1、继承LocalModuleAdapter类：自动在Classpath中搜索模块<br/>
 * 2、实现LocalModule接口：该方式直接读取到模块的信息，不新增额外其他属性参数<br/>
 *
 */
public class LocalModuleLoader implements ModuleLoader {
	private static final long serialVersionUID = 5624093362073847555L;
	private Log logger = LogFactory.getLog(this.getClass());
	/**
	 * Appended to each package's resource path, so the pattern matches class files in that package
	 * and all its subpackages.
	 */
	private String RESOURCE_PATTERN = "/**/*.class";
	

	private String[] packagesToScan;
	
	private ProtectedResourcesInitialization resourcesInit;
	
	public LocalModuleLoader(){
		this(null);
	}
	
	public LocalModuleLoader(String[] packagesToScan){
		this.packagesToScan=packagesToScan;
		this.resourcesInit = new ProtectedResourcesInitialization();
	}
	
	@Override
	public Module[] loadModules() {
		PathMatchingResourcePatternResolver pmrpr = new PathMatchingResourcePatternResolver();
		List<Module> moduleList=new ArrayList<Module>();
		if(packagesToScan == null){
			// The default is written back into the field, so later calls scan the same package.
			packagesToScan = new String[]{"com.belvefen"};
		}
		for(String pkg: packagesToScan){
			String pattern = ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX
					+ ClassUtils.convertClassNameToResourcePath(pkg) + RESOURCE_PATTERN;
			Resource[] resources = null;
			try {
				resources = pmrpr.getResources(pattern);
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			// A new caching factory is made for each package, so cached metadata is shared only
			// within one package's scan.
			CachingMetadataReaderFactory caching = new CachingMetadataReaderFactory(pmrpr);
			for (Resource resource : resources) {
				MetadataReader metadataReader = null;
				try {
					metadataReader = caching.getMetadataReader(resource);
				} catch (IOException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
				if (resource.isReadable()) {
					ClassMetadata classMetadata = metadataReader.getClassMetadata();
					//过滤掉接口和抽象类
					if(classMetadata.isAbstract() || classMetadata.isInterface()){
						continue;
					}
					// Only the direct superclass is compared. A class extending a subclass of
					// LocalModuleAdapter is picked up only if it declares LocalModule itself.
					if (classMetadata.getSuperClassName().equals(LocalModuleAdapter.class.getName())) {
						moduleList.add(processModule(classMetadata));
					}
					else{
						String[] interfaceNames = classMetadata.getInterfaceNames();
						// Only interfaces the class declares itself are checked, not inherited
						// ones.
						for(String interfaceName:interfaceNames){
							if(interfaceName.equals(LocalModule.class.getName())){
								moduleList.add(processModule(classMetadata));
							}
						}
						// Runs for every concrete class that does not extend LocalModuleAdapter,
						// whether or not it turned out to be a module.
						resourcesInit.doInitialization(metadataReader);
					}
				}
			}
		}
		logger.info("加载本地模块数量："+moduleList.size());
		return moduleList.toArray(new Module[0]);
	}
	
	private Module processModule(ClassMetadata classMetadata){
		try {
			// Class.forName loads and initializes the class. ReflectUtils.newInstance then calls
			// its no-argument constructor, and the result is cast to LocalModule.
			LocalModule moduleDesc = (LocalModule) ReflectUtils.newInstance(Class.forName(classMetadata.getClassName())); 
			return processModule(moduleDesc);
		} catch (ClassNotFoundException e) {
			logger.error("类实例化失败："+classMetadata.getClassName(),e);
			throw new RuntimeException("类实例化失败："+classMetadata.getClassName(),e);
		}
	}
	
	private Module processModule(ModuleDescription moduleDesc){
		return new Module(moduleDesc);
	}
	
	public boolean checkInstall(LocalModule module){
		return true;
	}
	
	public boolean checkUpdate(LocalModule module){
		return true;
	}
	
	public void install(LocalModule module){		
	}
	
	public void startup(LocalModule module){		
	}
}
