/*
 * Class-level label that the classpath scan reads as a web service's description.
 */
package com.belvefen.gtiles.core.web.webservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface WebServiceExplain {

    public String name();

}
