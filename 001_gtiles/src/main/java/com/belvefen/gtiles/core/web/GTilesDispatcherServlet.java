/*
 * Extends Spring's DispatcherServlet so that a request with no matching handler is first offered
 * to a remote request processor before the usual not-found handling. Every handler exception is
 * logged before Spring resolves it.
 */
package com.belvefen.gtiles.core.web;

import com.belvefen.gtiles.core.web.remotecall.RemoteRequestPloyCenter;
import com.belvefen.gtiles.core.web.remotecall.RemoteRequestProcessor;
import com.belvefen.gtiles.utils.SpringBeanUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.ModelAndView;

public class GTilesDispatcherServlet extends DispatcherServlet{
	private static final long serialVersionUID = 8965043542980076852L;
	
	private RemoteRequestPloyCenter remoteRequestPloyCenter;

	@Override
	protected void noHandlerFound(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The strategy center picks a processor per request. Null means no remote rule applies, so
		// the standard not-found handling runs.
		RemoteRequestProcessor requestProcessors = getRequestPloyCenter().getRequestPloy(request);
		if(requestProcessors != null)
			requestProcessors.doProcess(request, response);
		else
			super.noHandlerFound(request, response);
	}
	
	@Override
	protected ModelAndView processHandlerException(HttpServletRequest request,
			HttpServletResponse response, Object handler, Exception ex)
			throws Exception {
		logger.error(ex.getMessage(), ex);
		return super.processHandlerException(request, response, handler, ex);
	}
	
	private RemoteRequestPloyCenter getRequestPloyCenter(){
		// Looked up lazily from the Spring context on first use and then cached in the field.
		if(remoteRequestPloyCenter == null)
			remoteRequestPloyCenter = (RemoteRequestPloyCenter) SpringBeanUtils.getBean("remoteRequestPloyCenter");
		return remoteRequestPloyCenter;
	}
}
