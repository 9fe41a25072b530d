/*
 * Field annotation naming the Validator class to apply and the message for a failed check. Both
 * values are required, since neither has a default.
 */
package com.belvefen.gtiles.core.web.validator.annotation;

import com.belvefen.gtiles.core.web.validator.Validator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用自定义验证器验证字段
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Custom {

	Class<? extends Validator> validator();

	String message();
}
