/*
 * Renders FreeMarker templates from strings to test two directive models. PathTemplateModel prints
 * URL fragments of the request, chosen by a pattern. ExceptionTemplateModel exposes an exception's
 * message and stack trace to the directive's body.
 */
package com.belvefen.gtiles.core.web.freemarker.model;

import static org.junit.Assert.assertEquals;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class TemplateModelTest {

	private static String render(String source, Map<String, Object> model) throws Exception {
		StringWriter out = new StringWriter();
		// Parses each source with a fresh Configuration at 2.3.23 compatibility, so renders share
		// no template cache.
		new Template("test", new StringReader(source), new Configuration(Configuration.VERSION_2_3_23)).process(model, out);
		return out.toString();
	}

	@Test
	public void pathFragmentsFollowTheRemoteCallerUnlessLocal() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setLocalName("app.local");
		request.setLocalPort(8080);
		request.setContextPath("/gtiles");
		PathTemplateModel path = new PathTemplateModel(request);
		path.setModelPath("/module");
		Map<String, Object> model = new HashMap<String, Object>();
		model.put("path", path);

		// With no pattern the whole URL is printed: host and port, context path and model path.
		assertEquals("http://app.local:8080/gtiles/module", render("<@path/>", model));
		// These request attributes make the host/port and context fragments follow the remote
		// caller, while the model path still comes from the model.
		request.setAttribute("GTiles-Remote-From", "http://caller:9090");
		request.setAttribute("GTiles-Remote-ContextName", "/caller");
		assertEquals("http://caller:9090/caller|/module", render("<@path pattern='HC'/>|<@path pattern='M'/>", model));
		// local given as a string or as a boolean switches back to this server's own address.
		assertEquals("http://app.local:8080/gtiles", render("<@path pattern='HC' local='true'/>", model));
		assertEquals("http://app.local:8080/gtiles", render("<@path pattern='HC' local=true/>", model));
	}

	@Test
	public void exceptionMessageStackLengthAndLimitedRows() throws Exception {
		Exception exception = new IllegalStateException("broken");
		int length = exception.getStackTrace().length;
		Map<String, Object> model = new HashMap<String, Object>();
		model.put("ex", new ExceptionTemplateModel(exception));

		// rows=2 cuts the stackVar sequence to two frames, while stackLength still reports the
		// full trace, as in "broken N 2 method".
		assertEquals("broken " + length + " 2 " + exception.getStackTrace()[1].getMethodName(),
				render("<@ex rows=2 stackVar='st'>${exceptionMessage} ${stackLength} ${st?size} ${st[1].methodName}</@ex>", model));
		model.put("ex", new ExceptionTemplateModel(exception));
		// Without rows the sequence holds every frame.
		assertEquals(String.valueOf(length), render("<@ex stackVar='st'>${st?size}</@ex>", model));
		assertEquals("broken", render("<@ex/>", model));
		model.put("ex", new ExceptionTemplateModel(new IllegalStateException()));
		// An exception with no message prints nothing; a null exception also renders an empty
		// message.
		assertEquals("", render("<@ex/>", model));
		model.put("ex", new ExceptionTemplateModel(null));
		assertEquals("", render("<@ex>${exceptionMessage}</@ex>", model));
	}
}
