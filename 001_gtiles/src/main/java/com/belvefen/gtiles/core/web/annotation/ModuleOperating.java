package com.belvefen.gtiles.core.web.annotation;

import com.belvefen.gtiles.core.web.OperatingType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @see 模块操作标记注解
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ModuleOperating {
	/**
	 * @see	指定操作名称
	 */
	String name() default "";
	
	/**
	 * @see 指定操作编码
	 */
	String code() default "";
	
	/**
	 * @see	指定操作类型
	 */
	OperatingType type() default OperatingType.None;
	
	/**
	 * @see	是否需要权限检查
	 */
	boolean needAuth() default true;
}
