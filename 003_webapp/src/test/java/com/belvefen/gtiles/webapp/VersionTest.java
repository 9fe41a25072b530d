package com.belvefen.gtiles.webapp;

import static org.junit.Assert.assertEquals;

import com.belvefen.gtiles.core.web.GTilesContext;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class VersionTest {

	@Test
	public void mainPrintsTheCopyrightWithTheVersion() {
		// System.out is swapped to capture what main prints. The finally block restores it even if
		// main throws, so later tests still print normally.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			GTilesContext.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("Copyright 2015 (c) GTilesFramework. Powered by ExampleSoft. version: 1.0.0",
				printed.toString().trim());
	}
}
