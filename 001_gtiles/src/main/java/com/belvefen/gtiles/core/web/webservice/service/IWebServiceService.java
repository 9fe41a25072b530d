/*
 * Declares starting and stopping a web service server, listing service states, and reporting
 * whether it runs.
 */
package com.belvefen.gtiles.core.web.webservice.service;

import com.belvefen.gtiles.core.web.webservice.ServiceState;

import java.util.List;

public interface IWebServiceService {

	void startService();
	
	void stopService();
	
	List<ServiceState> findServiceList();
	
	Boolean isRunning();
}
