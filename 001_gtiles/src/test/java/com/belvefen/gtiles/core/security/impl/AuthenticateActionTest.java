/*
 * Tests two authentication actions. The properties action must accept only its configured admin
 * account. The SQL action looks up a TEST_USER row by login name through the configured query and
 * checks the password with PasswordEncoder. Each refusal must raise the specific Spring Security
 * exception.
 */
package com.belvefen.gtiles.core.security.impl;

import static org.junit.Assert.assertEquals;

import com.belvefen.gtiles.core.security.IAuthenticatedUser;
import com.belvefen.gtiles.test.DatabaseTestConfig;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class AuthenticateActionTest {

	@Test
	public void propertiesActionAcceptsOnlyTheConfiguredAdmin() {
		PropertiesAuthenticateAction action = new PropertiesAuthenticateAction();
		// These credentials come from the action's settings, not from this test.
		IAuthenticatedUser user = action.doAuthenticate("admin", "secret");
		assertEquals("admin", user.getLoginName());
		assertEquals(null, user.getUserRoles());
		// Each pair changes exactly one of the two values; a wrong password and an unknown login
		// both give BadCredentialsException here, unlike the SQL action.
		for (String[] wrong : new String[][] { { "admin", "wrong" }, { "other", "secret" } }) {
			try {
				action.doAuthenticate(wrong[0], wrong[1]);
				throw new AssertionError("accepted " + wrong[0] + "/" + wrong[1]);
			} catch (BadCredentialsException expected) {
			}
		}
	}

	@Test
	public void sqlActionChecksTheEncodedPasswordOfTheUsersRow() {
		JdbcTemplate jdbc = DatabaseTestConfig.jdbc();
		jdbc.execute("CREATE TABLE IF NOT EXISTS TEST_USER (USER_ID VARCHAR(32), USER_NAME VARCHAR(64), LOGIN_NAME VARCHAR(64), PASSWORD VARCHAR(32))");
		// Clears rows left by an earlier run, since CREATE TABLE IF NOT EXISTS keeps an existing
		// table and its data.
		jdbc.update("DELETE FROM TEST_USER");
		// The row stores the encoded form, so a successful login shows that the action matches the
		// typed password against it.
		jdbc.update("INSERT INTO TEST_USER VALUES ('u1', 'Ann Lee', 'ann', ?)", new PasswordEncoder().encode("pa55"));

		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		context.register(DatabaseTestConfig.class);
		// The action is built by the container alongside the DatabaseTestConfig beans; the query
		// and the encoder go in as bean property values.
		context.registerBean(SQLAuthenticateAction.class, action -> {
			action.getPropertyValues().add("authenticateSQL", "SELECT * FROM TEST_USER WHERE LOGIN_NAME=?");
			action.getPropertyValues().add("encoder", new PasswordEncoder());
		});
		context.refresh();
		SQLAuthenticateAction action = context.getBean(SQLAuthenticateAction.class);

		IAuthenticatedUser user = action.doAuthenticate("ann", "pa55");
		assertEquals("u1", user.getEntityID());
		assertEquals("Ann Lee", user.getName());
		assertEquals("ann", user.getLoginName());
		try {
			action.doAuthenticate("ann", "wrong");
			throw new AssertionError("wrong password accepted");
		} catch (BadCredentialsException expected) {
		}
		try {
			action.doAuthenticate("nobody", "pa55");
			throw new AssertionError("unknown user accepted");
		} catch (UsernameNotFoundException expected) {
		}

		// This row holds its password as plain text.
		jdbc.update("INSERT INTO TEST_USER VALUES ('u2', 'Bob', 'bob', 'plain')");
		// With no encoder the typed password is compared as it is, so the plain row matches.
		action.setEncoder(null);
		assertEquals("u2", action.doAuthenticate("bob", "plain").getEntityID());
	}
}
