/*
 * Prints a "resource->operation" line for a controller call after the controller runs. The line is
 * skipped when a validation error was recorded on the request. Both names come from annotations:
 * ModuleResource on the bean class and ModuleOperating on the handler method. A blank name falls
 * back to the class simple name or the method name. The names are turned into display text through
 * LocaleChangeHandler.MessagesHolder.getMessageByPrefix. Both callbacks always return true, so
 * they never stop the chain.
 */
package com.belvefen.gtiles.core.web.interceptor.handler.impl;

import com.belvefen.gtiles.core.web.annotation.ModuleOperating;
import com.belvefen.gtiles.core.web.annotation.ModuleResource;
import com.belvefen.gtiles.core.web.interceptor.handler.IRequestHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;

public class AuditRecordHandler implements IRequestHandler{


    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response,
            Object handler) {


        return true;
    }

    @Override
    public boolean postHandle(HttpServletRequest request, HttpServletResponse response,
            Object handler, ModelAndView modelAndView) {

        // This attribute is set outside this class; any non-null value means no line is printed
        // for this request.
        Object validationError = request.getAttribute("$VALIDATION_ERROR$");
        //return when error validation exists;
        if (validationError != null) {
            return true;
        }

        // Non-HandlerMethod handlers, such as static resource handlers, fall through and produce
        // no output.
        if (handler instanceof HandlerMethod) {

            HandlerMethod handlerMethod = (HandlerMethod) handler;
            Class<? extends Object> beanClass = handlerMethod.getBean().getClass();
            ModuleResource moduleResource = beanClass
                    .getAnnotation(ModuleResource.class);
            ModuleOperating moduleOperating = handlerMethod
                    .getMethodAnnotation(ModuleOperating.class);

            // Both annotations must be present; a controller with only one of them is not printed.
            if (moduleResource != null && moduleOperating != null) {
                String resourceName = moduleResource.name();
                // An empty annotation name falls back to the bean class's simple name, and the
                // same rule applies to the operation name below.
                if("".equals(resourceName)){
                    resourceName=beanClass.getSimpleName();
                }
                String operatingName = moduleOperating.name();
                if("".equals(operatingName)){
                    operatingName=handlerMethod.getMethod().getName();
                }
                System.out.println(LocaleChangeHandler.MessagesHolder.getMessageByPrefix(resourceName)+"->"+LocaleChangeHandler.MessagesHolder.getMessageByPrefix(operatingName));

            }
        }

        return true;
    }

}
