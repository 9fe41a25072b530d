package com.belvefen.gtiles.core.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @see	代理标记注解
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestProxy{
	
	/**
	 * @see	指定调用的代理模块的baseUrl
	 */
	String proxyModuleBaseUrl();

	/**
	 * @see	指定需要远程调用的服务强标识
	 */
	String proxyStrongName() default "";
}
