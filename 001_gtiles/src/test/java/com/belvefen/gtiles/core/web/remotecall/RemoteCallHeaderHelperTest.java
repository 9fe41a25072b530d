/*
 * Checks parsing of a remote-call header whose last field is empty.
 */
package com.belvefen.gtiles.core.web.remotecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class RemoteCallHeaderHelperTest {

	@Test
	public void aCallerAtTheRootContextHasAnEmptyContextName() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// Fields are split by '$': a first field, the user id "u1", and an empty context name for
		// a caller at the root context.
		request.addHeader("GTiles-Remote-Call", "0123456789abcdef$u1$");
		assertTrue(RemoteCallHeaderHelper.checkHeaderValue(request));
		assertEquals("u1", RemoteCallHeaderHelper.getHeaderValue(HeaderInfoName.USERID, request));
		assertEquals("", RemoteCallHeaderHelper.getHeaderValue(HeaderInfoName.CONTEXT_NAME, request));
	}
}
