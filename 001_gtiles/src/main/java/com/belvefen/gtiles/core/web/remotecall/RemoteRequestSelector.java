/*
 * Chooses one processor when several support the same request; they arrive in configured order.
 */
package com.belvefen.gtiles.core.web.remotecall;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public interface RemoteRequestSelector {
	
	RemoteRequestProcessor selectRequestProcessor(HttpServletRequest request, 
			List<RemoteRequestProcessor> supportsProcessors);
}
