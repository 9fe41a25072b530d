/*
 * Contract for handling one kind of remote request: supportsRequest decides whether this processor
 * applies, and doProcess writes the response.
 */
package com.belvefen.gtiles.core.web.remotecall;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 远程调用请求类型支持，当远程服务器对资源或服务进行请求时，会提交出请求类型。本类将会通过实现方式处理对应的请求。
 * 这些请求需要响应者能够返回对应的语义结果。例如JSON格式。
 * 
 */
public interface RemoteRequestProcessor {
	
	public boolean supportsRequest(HttpServletRequest request); 
	
	public void doProcess(HttpServletRequest request, HttpServletResponse response);
}
