/*
 * Binds the current request to the handling thread in preHandle, so static code can reach it
 * through RequestHolder.getRequest.
 */
package com.belvefen.gtiles.core.web.interceptor.handler.impl;

import com.belvefen.gtiles.core.web.interceptor.handler.IRequestHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 将请求绑定到当前线程，请求处理完成后释放
 */
public class RequestHolderHandler implements IRequestHandler {

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
		RequestHolder.request.set(request);
		return true;
	}

	@Override
	public boolean postHandle(HttpServletRequest request, HttpServletResponse response, Object handler,
			ModelAndView modelAndView) {
		// Removing the value stops a pooled thread from exposing this request to the next request
		// it serves.
		RequestHolder.request.remove();
		return true;
	}

	public static class RequestHolder {

		private static final ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();

		/**
		 * Returns null on a thread that has no bound request.
		 */
		public static HttpServletRequest getRequest() {
			return request.get();
		}
	}
}
