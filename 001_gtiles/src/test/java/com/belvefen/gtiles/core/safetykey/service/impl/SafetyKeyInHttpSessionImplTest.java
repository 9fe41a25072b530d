/*
 * Checks that a key issued for one HTTP session validates only against that same session and only
 * when unchanged. Other session ids, a fresh session, a one-character change, non-hex text and
 * null must all be rejected.
 */
package com.belvefen.gtiles.core.safetykey.service.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class SafetyKeyInHttpSessionImplTest {

	private final SafetyKeyInHttpSessionImpl safetyKey = new SafetyKeyInHttpSessionImpl();

	@Test
	public void keyIsValidOnlyForItsOwnSessionAndUnaltered() {
		MockHttpSession session = new MockHttpSession(null, "node0a1b2c3d4e5f");
		String key = safetyKey.getKey(session);

		assertTrue(safetyKey.validateKey(session, key));
		assertFalse(safetyKey.validateKey(new MockHttpSession(null, "node0ffffffffff"), key));
		assertFalse(safetyKey.validateKey(new MockHttpSession(), key));
		char last = key.charAt(key.length() - 1);
		// Flips the last character between '0' and '1', so the altered key always differs from the
		// issued one whatever its last digit was.
		assertFalse(safetyKey.validateKey(session, key.substring(0, key.length() - 1) + (last == '0' ? '1' : '0')));
		assertFalse(safetyKey.validateKey(session, "not hex"));
		assertFalse(safetyKey.validateKey(session, null));
	}
}
