/*
 * Checks that versions compare per component. For example, 1.10.0 ranks below 11.0.0 even though
 * joining their digits gives 1100 for both.
 */
package com.belvefen.gtiles.core.module.infofield;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionTest {

	@Test
	public void versionNumbersFollowTheOrderOfTheVersions() {
		assertTrue(new Version().parse("1.10.0").getVersionAsNumber() < new Version().parse("11.0.0").getVersionAsNumber());
		assertTrue(new Version().parse("1.2.10").getVersionAsNumber() < new Version().parse("1.3.0").getVersionAsNumber());
	}
}
