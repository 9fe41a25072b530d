/*
 * Builds a config depository against the test database. Checks that SampleConfig's defaults come
 * back typed, and that updates are type-checked, trimmed, stored and seen by a new depository.
 * Also checks that a value the database refuses leaves the held value unchanged.
 */
package com.belvefen.gtiles.core.module.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.belvefen.gtiles.core.module.config.impl.DefaultConfigDepository;
import com.belvefen.gtiles.test.DatabaseTestConfig;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class ConfigHolderTest {

	/**
	 * The same encoded package code is used both for the table rows and for the depository
	 * lookups.
	 */
	private static final String CODE = ConfigHolder.codeEncode(ConfigHolderTest.class.getPackage().getName());

	public static class SampleConfig implements Configurable {
		@Override
		public List<ConfigItem> initConfig() {
			try {
				// 40000000000 is outside the int range, so that literal is a long and its item is
				// expected back as a Long, while 3 stays an Integer.
				return Arrays.asList(new ConfigItem("Count", "count", 3), new ConfigItem("Total", "total", 40000000000L),
						new ConfigItem("Rate", "rate", 0.5),
						new ConfigItem("Since", "since", new SimpleDateFormat("yyyy-MM-dd").parse("2015-06-01")),
						new ConfigItem("Title", "title", "GTiles"));
			} catch (java.text.ParseException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static ConfigDepository newDepository() {
		return new AnnotationConfigApplicationContext(DatabaseTestConfig.class, DefaultConfigDepository.class,
				SampleConfig.class).getBean(ConfigDepository.class);
	}

	@Test
	public void itemsAreTypedUpdatedCheckedAndKeptInTheDatabase() throws Exception {
		// Deleting this code's rows first makes the values come from initConfig rather than from
		// an earlier run.
		DatabaseTestConfig.jdbc().update("DELETE FROM CONFIG_DEPOSITORY WHERE code=?", CODE);
		ConfigDepository depository = newDepository();
		String pkg = getClass().getPackage().getName();

		assertEquals(Integer.valueOf(3), ConfigHolder.getConfigValue(pkg, "count"));
		assertEquals(Long.valueOf(40000000000L), ConfigHolder.getConfigValue(pkg, "total"));
		assertEquals(Double.valueOf(0.5), ConfigHolder.getConfigValue(pkg, "rate"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2015-06-01"), ConfigHolder.getConfigValue(pkg, "since"));
		assertEquals("GTiles", ConfigHolder.getConfigValue(pkg, "title"));
		assertEquals(5, depository.getAllConfig().get(CODE).size());

		try {
			depository.update(CODE, "count", "three");
			fail("a value that is no Integer was accepted");
		} catch (RuntimeException expected) {
		}
		// The spaces are trimmed: the holder returns Integer 7 and the stored text is "7".
		depository.update(CODE, "count", " 7 ");
		assertEquals(Integer.valueOf(7), ConfigHolder.getConfigValue(pkg, "count"));
		assertEquals("7", DatabaseTestConfig.jdbc().queryForObject(
				"SELECT item_value FROM CONFIG_DEPOSITORY WHERE code=? AND item_code='count'", String.class, CODE));

		// A depository built afresh still reports 7, so the update reached the table.
		assertEquals("7", newDepository().getConfig(CODE, "count").getValue());

		try {
			depository.update(CODE, "title", "x".repeat(4001));
			fail("a value the database refuses was taken as saved");
		} catch (RuntimeException expected) {
		}
		// After the refused update, the holder still returns the original title.
		assertEquals("GTiles", ConfigHolder.getConfigValue(pkg, "title"));
	}
}
