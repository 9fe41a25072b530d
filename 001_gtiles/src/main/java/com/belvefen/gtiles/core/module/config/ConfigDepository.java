/*
 * Abstract store for module config items that also acts as a Spring BeanPostProcessor. Every bean
 * implementing Configurable has its default items loaded into the store under a module code before
 * the bean is initialized. Subclasses decide where items live and how update persists them.
 */
package com.belvefen.gtiles.core.module.config;

import java.util.List;
import java.util.Map;

import org.springframework.aop.support.AopUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;

/**
 * 参数配置存放&获取
 * 可以是内存、也可以是持久化存储
 */
public abstract class ConfigDepository implements BeanPostProcessor{
	
	public abstract List<ConfigItem> getConfig(String code);
	
	public abstract void load(String code, List<ConfigItem> configs);
	
	public abstract void update(String code, String itemCode,String value);
	
	public abstract ConfigItem getConfig(String code,String itemCode);
	
	public abstract Map<String, List<ConfigItem>> getAllConfig();
	
	//BeanPostProcessor
	
	@SuppressWarnings("rawtypes")
	@Override
	public final Object postProcessBeforeInitialization(Object bean,String beanName) throws BeansException {
		// The target class behind an AOP proxy is used, so the code comes from the real class's
		// package rather than the proxy's. ConfigHolder.codeEncode also records the
		// hash-to-package mapping that getModuleName reads.
		if(bean instanceof Configurable){
			Configurable config = (Configurable)bean;
			Class<?> targetClass = null;
			 if(AopUtils.isAopProxy(bean)){
				 targetClass =  AopUtils.getTargetClass(bean);
			 }else{
				 targetClass =  bean.getClass();
			 }
			String code = ConfigHolder.codeEncode(targetClass.getPackage().getName());
			load(code,config.initConfig());
		}
	    return bean;
	}

	@Override
	public final Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
	    return bean;
	}	
	
}
