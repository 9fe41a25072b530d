/*
 * Checks that the database step's fields are accepted only when every one of them, including
 * databaseUser, is present.
 */
package com.belvefen.gtiles.core.install;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class InstallParameterValidatorTest {

	@Test
	public void databaseFieldsAreValidOnlyAllTogether() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("code", "database");
		for (String name : new String[] { "databaseType", "databaseDriver", "databaseUrl", "databasePassword" })
			request.setParameter(name, "x");
		InstallParameterValidator validator = new InstallParameterValidator();
		// databaseUser is still missing, so the other four on their own are rejected.
		assertFalse(validator.isValid("databaseUrl", "x", null, null, request, null));

		request.setParameter("databaseUser", "gtiles");
		// Adding databaseUser makes the same field valid.
		assertTrue(validator.isValid("databaseUrl", "x", null, null, request, null));
	}
}
