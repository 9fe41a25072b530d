/*
 * Stores a locale in a thread-local before each controller call. MessagesHolder can then look up
 * messages for the current request without being passed the request.
 */
package com.belvefen.gtiles.core.web.interceptor.handler.impl;

import com.belvefen.gtiles.core.web.interceptor.handler.IRequestHandler;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 为本次请求确定语言环境：session中设置了$DEFAULT_LOCALE$时使用它，否则使用请求的语言环境。
 */
public class LocaleChangeHandler implements IRequestHandler {

	public static final String DEFAULT_LOCALE = "$DEFAULT_LOCALE$";

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
		Object locale = request.getSession().getAttribute(DEFAULT_LOCALE);
		// The instanceof test also covers a missing attribute (null) and a value of another type.
		// Both fall back to the request's locale.
		MessagesHolder.locale.set(locale instanceof Locale ? (Locale) locale : request.getLocale());
		return true;
	}

	@Override
	public boolean postHandle(HttpServletRequest request, HttpServletResponse response, Object handler,
			ModelAndView modelAndView) {
		return true;
	}

	/**
	 * 按当前请求的语言环境读取messages资源
	 */
	public static class MessagesHolder {

		private static final ThreadLocal<Locale> locale = new ThreadLocal<Locale>();

		/**
		 * 获取name在messages中对应的文本，没有时返回name本身
		 */
		public static String getMessageByPrefix(String name) {
			Locale current = locale.get();
			try {
				// A thread with no locale set uses the JVM default. MissingResourceException,
				// thrown for a missing bundle or key, leads to returning the key itself.
				return ResourceBundle.getBundle("messages", current == null ? Locale.getDefault() : current).getString(name);
			} catch (MissingResourceException e) {
				return name;
			}
		}
	}
}
