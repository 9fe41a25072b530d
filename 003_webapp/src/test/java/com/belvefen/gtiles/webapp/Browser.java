/*
 * Drives one HTTP client against a GTilesServer. Each call stores the last response's status,
 * Location header and body in fields that tests read afterwards. get and post build requests for
 * paths under the server's context and hand them to send, and loggedIn posts the login form and
 * expects success in the JSON answer.
 */
package com.belvefen.gtiles.webapp;

import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * One browser on one GTiles server: keeps its own cookies, follows no redirects.
 */
public class Browser {
	private final GTilesServer server;
	/**
	 * One client per browser, so cookies such as the session stay with it; redirects are off, so
	 * tests read the 3xx status and Location themselves.
	 */
	final CloseableHttpClient client = HttpClients.custom().disableRedirectHandling().build();
	/**
	 * These three fields are overwritten by every send.
	 */
	int status;
	String location;
	String body;

	Browser(GTilesServer server) {
		this.server = server;
	}

	/** A browser whose user has logged in with the login plug-in's test account. */
	static Browser loggedIn(GTilesServer server) throws Exception {
		Browser browser = new Browser(server);
		// The body is parsed as JSON next, so the "ajax" login type must answer with JSON rather
		// than a redirect.
		browser.post("/login", "username", "admin", "password", "111111", "login_ct", "ajax");
		assertTrue(browser.body, browser.json().get("success").asBoolean());
		return browser;
	}

	Browser get(String path) throws Exception {
		return send(new HttpGet(server.url(path)));
	}

	Browser post(String path, String... form) throws Exception {
		HttpPost post = new HttpPost(server.url(path));
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Arguments alternate name and value; an odd count throws ArrayIndexOutOfBoundsException
		// at the last name.
		for (int i = 0; i < form.length; i += 2)
			pairs.add(new BasicNameValuePair(form[i], form[i + 1]));
		// Encodes the form as UTF-8, so non-ASCII values arrive intact.
		post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
		return send(post);
	}

	JsonNode json() throws Exception {
		return new ObjectMapper().readTree(body);
	}

	Browser send(HttpUriRequest request) throws Exception {
		HttpResponse response = client.execute(request);
		status = response.getStatusLine().getStatusCode();
		// A missing Location header leaves null.
		location = response.getFirstHeader("Location") == null ? null : response.getFirstHeader("Location").getValue();
		// Reads the entity fully as UTF-8, which lets the client reuse the connection; a response
		// with no entity gives "".
		body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
		return this;
	}
}
