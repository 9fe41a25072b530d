/*
 * Publishes TestWebService on a JDK HTTP server at a free local port, guarded by an
 * AccessAuthenticator limited to the given hosts, then calls it through ServiceClient proxies.
 * publish must run first in each test, since it sets the context and port that wsdl and close use.
 */
package com.belvefen.gtiles.core.web.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belvefen.gtiles.core.web.webservice.authenticator.AccessAuthenticator;
import com.belvefen.gtiles.core.web.webservice.client.ServiceClient;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import javax.xml.ws.soap.SOAPFaultException;

import org.junit.After;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.remoting.jaxws.SimpleHttpServerJaxWsServiceExporter;
import org.springframework.remoting.support.SimpleHttpServerFactoryBean;

/**
 * TestService published as the web application publishes it: SimpleHttpServerFactoryBean and
 * SimpleHttpServerJaxWsServiceExporter with an AccessAuthenticator.
 */
public class TestWebServiceTest {

	private GenericApplicationContext context;
	private int port;

	private void publish(String... authorizedHosts) throws Exception {
		// Opens and closes a socket on port 0 only to learn a free port; another process could
		// take it before the server binds.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		AccessAuthenticator authenticator = new AccessAuthenticator();
		// The second test expects requests from hosts outside this list to be answered with 403.
		authenticator.setAuthorizedHosts(authorizedHosts);
		context = new GenericApplicationContext();
		context.registerBean("server", SimpleHttpServerFactoryBean.class, bean -> {
			bean.getPropertyValues().add("hostname", "127.0.0.1").add("port", port);
		});
		context.registerBean(SimpleHttpServerJaxWsServiceExporter.class, bean -> {
			// RuntimeBeanReference makes the exporter publish on the HttpServer that the "server"
			// bean produces.
			bean.getPropertyValues().add("server", new org.springframework.beans.factory.config.RuntimeBeanReference("server"))
					.add("basePath", "/").add("authenticator", authenticator);
		});
		// The exporter publishes each @WebService bean under basePath by its service name, which
		// gives the /TestService path used by wsdl.
		context.registerBean(TestWebService.class);
		context.refresh();
	}

	@After
	public void close() {
		// Closing the context stops the HTTP server and frees the port.
		context.close();
	}

	private URL wsdl() throws Exception {
		return new URL("http://127.0.0.1:" + port + "/TestService?wsdl");
	}

	@Test
	public void authenticatedClientCallsTheServiceAndOthersAreRefused() throws Exception {
		publish("127.0.0.1");
		try (Scanner wsdl = new Scanner(wsdl().openStream(), "UTF-8")) {
			// "\\A" as the delimiter makes next() return the whole document.
			assertTrue(wsdl.useDelimiter("\\A").next().contains("name=\"TestService\""));
		}

		// The two-argument client must succeed, so whatever credentials it sends by default are
		// accepted.
		TestServiceClient client = new ServiceClient<TestServiceClient>(wsdl(), TestServiceClient.class).getServicePort();
		assertEquals("Hello world", client.test());
		assertEquals("Hello Ann, and you are 30 old?", client.test2("Ann", 30));

		// An explicit user and password that the server must refuse.
		TestServiceClient wrongUser = new ServiceClient<TestServiceClient>(wsdl(), TestServiceClient.class, "ws-user",
				"other").getServicePort();
		// A handler resolver returning an empty chain, so the call goes out without the client's
		// handlers.
		TestServiceClient noHeader = new ServiceClient<TestServiceClient>(wsdl(), TestServiceClient.class,
				portInfo -> new ArrayList<>()).getServicePort();
		for (TestServiceClient refused : new TestServiceClient[] { wrongUser, noHeader }) {
			try {
				refused.test();
				fail("the call was not refused");
			} catch (SOAPFaultException expected) {
			}
		}
	}

	@Test
	public void hostsOutsideTheAuthorizedOnesGetForbidden() throws Exception {
		publish("other.example");
		// The refusal happens at the HTTP level: even the WSDL fetch gets 403.
		assertEquals(403, ((HttpURLConnection) wsdl().openConnection()).getResponseCode());
	}
}
