package com.belvefen.gtiles.core.web.webservice;

import javax.jws.WebMethod;
import javax.jws.WebService;

/**
 * The caller's interface of TestService, as a client of the service writes it.
 */
@WebService(name = "TestWebService")
public interface TestServiceClient {

	/**
	 * Its methods and parameters must match the operations TestService publishes.
	 */
	@WebMethod
	String test();

	@WebMethod
	String test2(String name, Integer age);
}
