/*
 * Routes a request to the first enabled RemoteConfig whose service patterns match its URI and
 * remembers that choice for the current thread. supportsRequest stores the matched config in a
 * ThreadLocal and doProcess reads it, so the two must be called in that order on one thread. The
 * slot is cleared after the subclass's doProcess returns. Subclasses narrow matching through the
 * supportsRequest hook and perform the actual call.
 */
package com.belvefen.gtiles.core.web.remotecall.impl;

import com.belvefen.gtiles.core.web.GTilesContext;
import com.belvefen.gtiles.core.web.remotecall.RemoteConfig;
import com.belvefen.gtiles.core.web.remotecall.RemoteRequestProcessor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.AntPathMatcher;

/**
 * 远程调用基类。
 * 
 */
public abstract class RemoteConfigRequestProcessor implements RemoteRequestProcessor {

	private AntPathMatcher pathMatcher = new AntPathMatcher();

	private ThreadLocal<RemoteConfig> routeConfigThreadLocal = new ThreadLocal<RemoteConfig>();

	@Override
	public final boolean supportsRequest(HttpServletRequest request) {
		Map<RemoteConfig, Boolean> remoteConfigs = GTilesContext.getRemoteConfigs();
		for (RemoteConfig remoteConfig : remoteConfigs.keySet()) {
			Boolean bool = remoteConfigs.get(remoteConfig);
			if(bool){//如果该远程服务不启用，则跳过
				String[] services = remoteConfig.getServices();
				for (String pattern : services) {
					String contextName = remoteConfig.getContextName();
					if(!contextName.equals("/"))//如果远程服务的contextName为"/"，则路径为pattern
						pattern = contextName + pattern;
					String uri = getProxyRequestUri(request, remoteConfig);
					if (pathMatcher.match(pattern, uri)) {
						
						//查找符合该服务的远程服务、但具有消化能力的处理器
						boolean supportsRequest = supportsRequest(request, remoteConfig);
						// If the hook declines, the remaining patterns and configs are still
						// tried.
						if(supportsRequest){//同一个服务，可能有多个远程服务符合路径规则
							routeConfigThreadLocal.set(remoteConfig);
							return true;
						}
					}
				}
			}			
		}
		return false;
	}

	protected boolean supportsRequest(HttpServletRequest request,RemoteConfig remoteConfig){
		return true;
	}
	
	@Override
	public final void doProcess(HttpServletRequest request, HttpServletResponse response) {
		RemoteConfig remoteConfig = routeConfigThreadLocal.get();
		doProcess(request, response, remoteConfig);
		routeConfigThreadLocal.remove();
	}

	abstract public void doProcess(HttpServletRequest request, HttpServletResponse response, RemoteConfig remoteConfig);


	/**
	 * 获取远程请求的URI，如果当前请求是include请求则获取include请求的URI。
	 * @param request
	 * @param remoteConfig
	 * @return
	 */
	protected String getProxyRequestUri(HttpServletRequest request, RemoteConfig remoteConfig) {
		// Example: request /app/foo/a.do with context path /app and contextName /remote gives
		// /remote/foo/a.do; for an included request the include URI replaces the request URI.
		String uri = (String) request.getAttribute("javax.servlet.include.request_uri");
		if (uri == null) {
			uri = request.getRequestURI();
		}

		String contextPath = request.getContextPath();
		if (contextPath != null && !"/".equals(contextPath)) {
			uri = uri.substring(contextPath.length());
		}
		
		String contextName = remoteConfig.getContextName();
		if(!contextName.equals("/"))//如果远程服务的contextName为"/"，则不加前缀
			uri = contextName + uri;

		return uri;
	}

}
