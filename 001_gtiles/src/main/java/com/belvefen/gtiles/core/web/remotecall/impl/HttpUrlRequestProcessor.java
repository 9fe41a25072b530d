/*
 * Writes the remote response body straight to the client as text: the entity stream is decoded as
 * UTF-8 and copied into the servlet response writer, whose own character encoding decides the
 * bytes sent. A read or write failure is logged and rethrown as an unchecked exception so the
 * caller sees it.
 */
package com.belvefen.gtiles.core.web.remotecall.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;

/**
 * 远程调用处理器。
 * 
 */
public class HttpUrlRequestProcessor extends HttpClientRequestProcessor {

	private final Log logger = LogFactory.getLog(getClass());

	/**
	 * 以InputStream的方式访问远程服务器并获取响应信息，响应后直接写入客户端。
	 * @param httpEntity
	 * @param request
	 * @param response
	 */
	@Override
	protected void doProcess(HttpEntity httpEntity, HttpServletRequest request, HttpServletResponse response){
		
		try {
			PrintWriter writer = response.getWriter();
			IOUtils.copy(new InputStreamReader(httpEntity.getContent(), REMOTE_CALL_CHARSET), writer);
		
		} catch (IOException e) {
			logger.error("无法将远程响应信息写入到客户端",e);
			throw new RuntimeException("无法将远程响应信息写入到客户端",e);
		}
	}
	
}
