/*
 * Exercises all three put forms and shows that lapsed entries drop out of get, exist and size
 * before clearExpired runs.
 */
package com.belvefen.gtiles.core.cache.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class MemoryCacheTest {

	@Test
	public void expiredEntriesAreAbsentUntilCleared() throws Exception {
		MemoryCache cache = new MemoryCache();
		Object never = new Object();
		cache.put("never", never);
		cache.put("timeout", "t", 50);
		cache.put("past", "p", new Date(System.currentTimeMillis() - 1));
		cache.put("future", "f", new Date(System.currentTimeMillis() + 60000));

		assertSame(never, cache.get("never"));
		assertEquals("t", cache.get("timeout"));
		assertNull(cache.get("past"));
		assertFalse(cache.exist("past"));
		// Three entries are live: never, timeout and future. The past entry expired one
		// millisecond before it was inserted.
		assertEquals(3, cache.size());

		// Eighty milliseconds is longer than the 50 ms timeout, leaving only never and future.
		Thread.sleep(80);
		assertNull(cache.get("timeout"));
		assertFalse(cache.exist("timeout"));
		assertTrue(cache.exist("future"));
		assertEquals(2, cache.size());

		cache.clearExpired();
		// The size is unchanged because size already skipped expired entries.
		assertEquals(2, cache.size());
		cache.remove("future");
		assertEquals(1, cache.size());
		cache.clear();
		assertEquals(0, cache.size());
	}
}
