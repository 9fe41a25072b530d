/*
 * Checks that TestLoginAction accepts only the account from its settings, and that a refused login
 * returns an account with no id and the fixed error message.
 */
package com.belvefen.gtiles.plugins.login.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belvefen.gtiles.plugins.login.security.AccountBean;

import org.junit.Test;

public class TestLoginActionTest {

	@Test
	public void onlyTheAccountOfTheSettingsLogsIn() {
		TestLoginAction action = new TestLoginAction();
		assertEquals("tester", action.login("tester", "pa55").getAccount_name());
		// First a wrong login with a wrong password, then the right login with a wrong password.
		for (String[] wrong : new String[][] { { "admin", "111111" }, { "tester", "111111" } }) {
			AccountBean refused = action.login(wrong[0], wrong[1]);
			assertNull(refused.getAccount_id());
			assertEquals("abcetsag!", refused.getErrorMessage());
		}
	}
}
