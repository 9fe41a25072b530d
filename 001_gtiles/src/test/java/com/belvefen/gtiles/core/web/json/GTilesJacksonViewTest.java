/*
 * Renders models through GTilesJacksonView into a mock response and compares the parsed JSON
 * trees, so key order and spacing don't matter. The view wraps the model in a success/message/data
 * object, with the other attributes under data.
 */
package com.belvefen.gtiles.core.web.json;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ser.FilterProvider;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class GTilesJacksonViewTest {

	private static JsonNode render(Map<String, Object> model) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		new GTilesJacksonView().render(model, new MockHttpServletRequest(), response);
		return json(response.getContentAsString());
	}

	private static JsonNode json(String text) throws Exception {
		return new ObjectMapper().readTree(text);
	}

	@Test
	public void otherModelAttributesBecomeTheDataOfTheJsonObject() throws Exception {
		Map<String, Object> model = new LinkedHashMap<String, Object>();
		model.put("jsonObject", new JsonObject());
		model.put("page", 2);
		// A fresh JsonObject gives success false and message null, and page lands in data.
		assertEquals(json("{\"success\":false,\"message\":null,\"data\":{\"page\":2}}"), render(model));

		// Without a jsonObject attribute the same shape still comes out, with the same default
		// values.
		model.remove("jsonObject");
		model.put("size", 10);
		// A filter provider stored under FilterProvider's class name is kept out of data.
		model.put(FilterProvider.class.getName(), new SimpleFilterProvider());
		assertEquals(json("{\"success\":false,\"message\":null,\"data\":{\"page\":2,\"size\":10}}"), render(model));
	}
}
