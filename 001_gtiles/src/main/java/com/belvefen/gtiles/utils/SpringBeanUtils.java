/*
 * When this class is a bean, Spring hands the context to setApplicationContext, and the static
 * getters then read it from any class.
 */
package com.belvefen.gtiles.utils;

import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 保存根ApplicationContext，供非Spring管理的类获取Bean。找不到Bean（或上下文尚未创建）时抛出NoSuchBeanDefinitionException。
 */
public class SpringBeanUtils implements ApplicationContextAware {

	/**
	 * Static, so every instance shares one context, and the last one set replaces any earlier one.
	 */
	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) {
		applicationContext = context;
	}

	public static <T> T getBean(Class<T> type) {
		if (applicationContext == null)
			throw new NoSuchBeanDefinitionException(type);
		return applicationContext.getBean(type);
	}

	public static Object getBean(String name) {
		if (applicationContext == null)
			throw new NoSuchBeanDefinitionException(name);
		return applicationContext.getBean(name);
	}
}
