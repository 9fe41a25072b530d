/*
 * Tests the system parameter service against the SYSTEM_PARAMETER table. Writes reach the table at
 * once, while reads come from a cache that changes only on refreshCache or when a new context
 * builds the service. Each test builds its own context, and rows whose key starts with "test." are
 * deleted before each test.
 */
package com.belvefen.gtiles.core.systemparameter.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.belvefen.gtiles.core.systemparameter.service.ISystemParameterService;
import com.belvefen.gtiles.test.DatabaseTestConfig;

import org.junit.Before;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

public class SystemParameterServiceImplTest {

	private final JdbcTemplate jdbc = DatabaseTestConfig.jdbc();

	@Before
	public void removeTestRows() {
		// Removes only the test's own keys, so the table's other rows stay.
		jdbc.update("DELETE FROM SYSTEM_PARAMETER WHERE parameter_key LIKE 'test.%'");
	}

	private ISystemParameterService newService() {
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(DatabaseTestConfig.class,
				SystemParameterServiceImpl.class);
		return context.getBean(ISystemParameterService.class);
	}

	private String stored(String key) {
		// Reads the table directly, bypassing the service's cache; group 2 is where
		// setPluginsParameterValue writes, as the asserts show.
		return jdbc.queryForObject("SELECT parameter_value FROM SYSTEM_PARAMETER WHERE parameter_group=2 AND parameter_key=?",
				String.class, key);
	}

	@Test
	public void setInsertsThenUpdatesAndRefreshServesTheNewValue() {
		ISystemParameterService service = newService();
		service.setPluginsParameterValue("test.color", "red");
		assertEquals("red", stored("test.color"));
		// The value is in the table, but the cache misses it until it is refreshed.
		assertNull(service.getPluginsParameterValue("test.color"));

		service.refreshCache();
		assertEquals("red", service.getPluginsParameterValue("test.color"));

		service.setPluginsParameterValue("test.color", "blue");
		assertEquals("blue", stored("test.color"));
		service.refreshCache();
		assertEquals("blue", service.getPluginsParameterValue("test.color"));
		// The same key is absent from the business group, so the two groups keep separate values.
		assertNull(service.getBusinessParameterValue("test.color"));
		assertNull(service.getPluginsParameterValue("test.never"));

		try {
			// 4001 characters, a value the store refuses; the service must pass that failure up as
			// a RuntimeException.
			service.setPluginsParameterValue("test.color", "x".repeat(4001));
			fail("a value the store refuses was taken as saved");
		} catch (RuntimeException expected) {
		}
		// The failed write must leave the earlier value in place.
		assertEquals("blue", stored("test.color"));
	}

	@Test
	public void cacheBuiltAtStartServesTheRowsAlreadyInTheTable() {
		// Group 3 is the one getBusinessParameterValue reads, and the row is marked active.
		jdbc.update("INSERT INTO SYSTEM_PARAMETER (parameter_id, parameter_group, parameter_key, parameter_value, is_active, update_time)"
				+ " VALUES ('test_size', 3, 'test.size', '42', 1, 0)");
		assertEquals("42", newService().getBusinessParameterValue("test.size"));
	}
}
