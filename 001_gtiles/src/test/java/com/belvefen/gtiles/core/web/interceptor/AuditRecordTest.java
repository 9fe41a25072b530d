/*
 * Runs the request handler interceptor, with a locale handler and the audit handler, around a demo
 * controller method, and captures System.out to see what the audit prints. A marked operation
 * prints the module resource's text in the chosen locale, then "->" and the method name. An
 * unmarked one prints nothing.
 */
package com.belvefen.gtiles.core.web.interceptor;

import static org.junit.Assert.assertEquals;

import com.belvefen.gtiles.core.web.annotation.ModuleOperating;
import com.belvefen.gtiles.core.web.annotation.ModuleResource;
import com.belvefen.gtiles.core.web.interceptor.handler.IRequestHandler;
import com.belvefen.gtiles.core.web.interceptor.handler.impl.AuditRecordHandler;
import com.belvefen.gtiles.core.web.interceptor.handler.impl.LocaleChangeHandler;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.stereotype.Controller;
import org.springframework.web.method.HandlerMethod;

public class AuditRecordTest {

	@Controller
	@ModuleResource(name = "demo.resource")
	public static class DemoController {
		@ModuleOperating
		public String update() {
			return "";
		}

		public String view() {
			return "";
		}
	}

	private static String audit(String method, Locale requestLocale, Locale sessionLocale) throws Exception {
		RequestHandlerInterceptor interceptor = new RequestHandlerInterceptor();
		// The locale handler is listed before the audit handler.
		interceptor.setRequestHandlers(Arrays.<IRequestHandler>asList(new LocaleChangeHandler(), new AuditRecordHandler()));
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addPreferredLocale(requestLocale);
		if (sessionLocale != null)
			request.getSession().setAttribute("$DEFAULT_LOCALE$", sessionLocale);
		MockHttpServletResponse response = new MockHttpServletResponse();
		HandlerMethod handler = new HandlerMethod(new DemoController(), DemoController.class.getMethod(method));

		// The audit writes to standard output, so it is swapped for a buffer and restored in
		// finally, even if a handler throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			interceptor.preHandle(request, response, handler);
			interceptor.postHandle(request, response, handler, null);
		} finally {
			System.setOut(out);
		}
		// Trimmed to drop the line break after the printed record.
		return new String(printed.toByteArray(), StandardCharsets.UTF_8).trim();
	}

	@Test
	public void markedOperationsArePrintedWithTheTextsOfTheRequestsLocale() throws Exception {
		assertEquals("Ressource démo->update", audit("update", Locale.FRENCH, null));
		// The session's Chinese locale wins over the request's French.
		assertEquals("演示资源->update", audit("update", Locale.FRENCH, Locale.CHINESE));
		// view has no @ModuleOperating, so nothing is printed.
		assertEquals("", audit("view", Locale.FRENCH, null));
	}
}
