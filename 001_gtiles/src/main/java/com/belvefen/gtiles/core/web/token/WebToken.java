/*
 * Runtime method annotation whose handle value picks what to do with the request token; GENERATE
 * is its only option.
 */
package com.belvefen.gtiles.core.web.token;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求令牌标记注解
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface WebToken {

	TokenHandleType handle();

	public enum TokenHandleType {
		/** 生成令牌 */
		GENERATE
	}
}
