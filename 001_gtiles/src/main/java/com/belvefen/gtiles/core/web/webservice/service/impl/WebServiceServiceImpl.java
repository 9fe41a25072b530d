/*
 * Starts and stops the JDK HttpServer held by the injected Spring SimpleHttpServerFactoryBean that
 * is qualified as WebServiceServer; both operations fetch the server through getHttpServer on
 * every call instead of caching it.
 */
package com.belvefen.gtiles.core.web.webservice.service.impl;

import com.belvefen.gtiles.core.web.webservice.ServiceState;
import com.belvefen.gtiles.core.web.webservice.service.IWebServiceService;
import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.remoting.support.SimpleHttpServerFactoryBean;

public class WebServiceServiceImpl implements IWebServiceService {
	
	/**
	 * Injected by type and narrowed by the qualifier, so a factory bean resolvable as
	 * WebServiceServer must exist in the context.
	 */
	@Autowired
	@Qualifier("WebServiceServer")
	private SimpleHttpServerFactoryBean httpServer;


	@Override
	public void startService() {
		
		getHttpServer().start();
	}

	@Override
	public void stopService() {
		// Allows up to 3 seconds for in-flight exchanges before the server stops (the delay is in seconds).
		getHttpServer().stop(3);
		
	}

	@Override
	public List<ServiceState> findServiceList() {
		return null;
	}

	@Override
	public Boolean isRunning() {
		
		return false;
	}

	
	/**
	 * Unwraps the factory bean into its HttpServer; both start and stop go through here.
	 */
	private HttpServer getHttpServer() {
		return httpServer.getObject();
	}
}
