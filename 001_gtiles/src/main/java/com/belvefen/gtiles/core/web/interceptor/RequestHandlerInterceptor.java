/*
 * Spring MVC interceptor that runs a list of request handlers, in list order, around each
 * controller call.
 */
package com.belvefen.gtiles.core.web.interceptor;

import com.belvefen.gtiles.core.web.interceptor.handler.IRequestHandler;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * 依次执行配置的IRequestHandler
 */
public class RequestHandlerInterceptor implements HandlerInterceptor {

	private List<IRequestHandler> requestHandlers = new ArrayList<IRequestHandler>();

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
			throws Exception {
		for (IRequestHandler requestHandler : requestHandlers) {
			// The first handler that returns false ends the loop and the method returns false.
			// Spring then skips the controller, and the remaining handlers never run.
			if (!requestHandler.preHandle(request, response, handler))
				return false;
		}
		return true;
	}

	@Override
	public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler,
			ModelAndView modelAndView) throws Exception {
		for (IRequestHandler requestHandler : requestHandlers) {
			// In the same way, a false result here skips postHandle on every later handler in the
			// list.
			if (!requestHandler.postHandle(request, response, handler, modelAndView))
				return;
		}
	}

	/**
	 * Replaces the whole list; the order of the list is the order of execution.
	 */
	public void setRequestHandlers(List<IRequestHandler> requestHandlers) {
		this.requestHandlers = requestHandlers;
	}
}
