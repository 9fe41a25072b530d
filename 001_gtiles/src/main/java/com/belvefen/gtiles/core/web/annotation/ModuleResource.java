package com.belvefen.gtiles.core.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @see 模块访问限制注解
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ModuleResource {
	/**
	 * @see	指定资源名称
	 */
	String name() default "";
	
	/**
	 * @see	指定资源编码
	 */
	String code() default "";
	
	/**
	 * @see	资源的完整路径
	 */
	String[] path() default {};
	
	/**
	 * @see	是否在可视的菜单中显示
	 */
	boolean isVisible() default true;
}
