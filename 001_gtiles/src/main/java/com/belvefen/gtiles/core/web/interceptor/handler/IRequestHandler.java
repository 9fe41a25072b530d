/*
 * Declares the two callbacks a request handler implements, one run before and one after the
 * controller. Each returns a boolean; the implementations shown here always return true.
 */
package com.belvefen.gtiles.core.web.interceptor.handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * Interface of spring handler in web.
 *
 */
public interface IRequestHandler {

    boolean preHandle(HttpServletRequest request, HttpServletResponse response,
            Object handler) throws Exception;

    boolean postHandle(HttpServletRequest request,
            HttpServletResponse response, Object handler,
            ModelAndView modelAndView) throws Exception;

}
