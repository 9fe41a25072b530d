/*
 * Round-trips InstallInfo through a file in a temporary folder. The signature and modules survive,
 * and a startup counter grows across write-read cycles. A file naming a class that cannot be
 * loaded yields a fresh info with a new signature and no modules. A missing file throws.
 */
package com.belvefen.gtiles.core.install;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.belvefen.gtiles.core.module.LocalModuleAdapter;
import com.belvefen.gtiles.core.module.Module;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallInfoManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final InstallInfoManager manager = new InstallInfoManager();

	/**
	 * Declared in com.belvefen.gtiles.core.install, so a Module built from it has that package
	 * name as its id.
	 */
	public static class SampleModuleA extends LocalModuleAdapter {
		private static final long serialVersionUID = 1L;

		public String name() {
			return "sample";
		}

		public boolean checkStatus() {
			return true;
		}
	}

	private InstallInfo newInfo() {
		InstallInfo info = new InstallInfo();
		info.setSignature("signature-1".getBytes());
		info.setRunningDate(new Date());
		info.setLastLoadedModules(new Module[] { new Module(new SampleModuleA()) });
		return info;
	}

	@Test
	public void writeThenReadKeepsSignatureAndModulesAndCountsStartups() {
		File file = new File(folder.getRoot(), "install.lok");
		manager.writeInstallInfo(newInfo(), file);

		InstallInfo read = manager.readInstallInfo(file);
		assertArrayEquals("signature-1".getBytes(), read.getSignature());
		// getClass().getPackage() is that same package, so this looks the module up by the id it
		// was stored under.
		assertEquals("sample", read.getLastLoadedModule(getClass().getPackage().getName()).getDescription().name());
		assertEquals(0, read.getStartupNum().intValue());

		manager.writeInstallInfo(read, file);
		// The second cycle writes the info just read, and the count rises from 0 to 1.
		assertEquals(1, manager.readInstallInfo(file).getStartupNum().intValue());
	}

	@Test
	public void fileHoldingARemovedClassGivesAFreshInfoWithANewSignature() throws Exception {
		File file = new File(folder.getRoot(), "install.lok");
		manager.writeInstallInfo(newInfo(), file);
		byte[] bytes = Files.readAllBytes(file.toPath());
		// Both names have the same length, so the serialized stream keeps its layout while the
		// class it now names cannot be loaded.
		replace(bytes, "SampleModuleA", "SampleModuleZ");
		Files.write(file.toPath(), bytes);

		InstallInfo read = manager.readInstallInfo(file);
		assertNotNull(read.getSignature());
		assertFalse(Arrays.equals("signature-1".getBytes(), read.getSignature()));
		assertNull(read.getLastLoadedModules());
	}

	@Test(expected = RuntimeException.class)
	public void readingAMissingFileFails() {
		manager.readInstallInfo(new File(folder.getRoot(), "missing.lok"));
	}

	private static void replace(byte[] bytes, String from, String to) {
		byte[] f = from.getBytes(StandardCharsets.UTF_8);
		byte[] t = to.getBytes(StandardCharsets.UTF_8);
		// Overwrites matches in place and copies to.length bytes, so the replacement must not be
		// longer than the text it replaces.
		for (int i = 0; i <= bytes.length - f.length; i++) {
			if (Arrays.equals(Arrays.copyOfRange(bytes, i, i + f.length), f))
				System.arraycopy(t, 0, bytes, i, t.length);
		}
	}
}
