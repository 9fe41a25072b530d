/*
 * Picks the processor for a remote request from a configured array. Without a
 * RemoteRequestSelector bean, the first processor whose supportsRequest returns true is used. With
 * a selector, every supporting processor is collected in array order and the selector chooses
 * among them. Null means no processor supports the request.
 */
package com.belvefen.gtiles.core.web.remotecall;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;

public class RemoteRequestPloyCenter {
	/**
	 * Must be set before getRequestPloy is called, because the loop iterates over this array
	 * directly.
	 */
	private RemoteRequestProcessor[] requestProcessors;
	
	@Autowired(required = false)
	private RemoteRequestSelector remoteRequestSelector;
	
	public void setRequestProcessors(RemoteRequestProcessor[] requestProcessors) {
		this.requestProcessors = requestProcessors;
	}

	public RemoteRequestProcessor getRequestPloy(HttpServletRequest request){
		List<RemoteRequestProcessor> supportsProcessors = new ArrayList<RemoteRequestProcessor>();
		for(RemoteRequestProcessor requestProcessor : requestProcessors){
			if(requestProcessor.supportsRequest(request)){
				if(remoteRequestSelector == null){
					return requestProcessor;
				}
				supportsProcessors.add(requestProcessor);
			}
		}
		if(supportsProcessors.size() > 0){
			return remoteRequestSelector.selectRequestProcessor(request,supportsProcessors);
		}
		return null;

	}
	
	
}
