/*
 * Runtime-visible marker annotation for types, carrying an optional string value that defaults to
 * empty.
 */
package com.belvefen.gtiles.core.dao.mybatis.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 动态代理Dao类。用于修饰在Service层使其能够通过注解方式注入代理类。
 * 
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MybatisRepository {
	String value() default "";
}
