/*
 * Claims only requests whose URI ends in .ws, among those matching an enabled remote config, and
 * for them writes a line naming the URI to standard output; no remote call is made.
 */
package com.belvefen.gtiles.core.web.remotecall.impl;

import com.belvefen.gtiles.core.web.remotecall.RemoteConfig;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebServiceRequestProcessor extends RemoteConfigRequestProcessor{

	@Override
	public void doProcess(HttpServletRequest request, HttpServletResponse response, RemoteConfig remoteConfig) {
		
		System.out.println("调用WebService服务"+request.getRequestURI());
	}
	
	
	@Override
	protected boolean supportsRequest(HttpServletRequest request, RemoteConfig remoteConfig) {
		String requestURI = request.getRequestURI();
		return requestURI.endsWith(".ws");
	}
}
