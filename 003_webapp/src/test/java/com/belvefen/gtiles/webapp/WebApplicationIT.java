/*
 * Runs one embedded instance at /gtiles with SampleConfig, against the database named in the
 * config bundle. The tests run in name order and share the server's state. Setup first deletes
 * SampleConfig's rows from CONFIG_DEPOSITORY, so step6 starts with no saved values. step1 needs an
 * uninstalled web root, and step2 installs and restarts. Steps 3 to 6 rely on that install, and
 * step6 restarts again to show that saved config is read back.
 */
package com.belvefen.gtiles.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belvefen.gtiles.core.install.InstallInfo;
import com.belvefen.gtiles.core.install.InstallInfoManager;
import com.belvefen.gtiles.core.module.Module;
import com.belvefen.gtiles.core.module.config.ConfigHolder;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.ResourceBundle;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * What the web application does, in the order a new user meets it: install, log in, use.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WebApplicationIT {

	/**
	 * Key derived from SampleConfig's package name; it selects the database rows and forms the
	 * config field names in step6.
	 */
	private static final String SAMPLE_CODE = ConfigHolder.codeEncode(SampleConfig.class.getPackage().getName());

	private static GTilesServer server;

	@BeforeClass
	public static void startNewServer() throws Exception {
		// Both resources are closed by try-with-resources before the server starts.
		try (Connection connection = connect();
				PreparedStatement delete = connection.prepareStatement("DELETE FROM CONFIG_DEPOSITORY WHERE code=?")) {
			delete.setString(1, SAMPLE_CODE);
			delete.executeUpdate();
		}
		server = new GTilesServer("/gtiles", SampleConfig.class);
		server.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	private static Connection connect() throws Exception {
		// The JDBC URL, user and password come from the bundle named config on the test classpath.
		ResourceBundle config = ResourceBundle.getBundle("config");
		return DriverManager.getConnection(config.getString("jdbc.url"), config.getString("jdbc.username"),
				config.getString("jdbc.password"));
	}

	/**
	 * The same server is stopped and started, so its web root and install.lok survive; step2 and
	 * step6 depend on that.
	 */
	private static void restart() throws Exception {
		server.stop();
		server.start();
	}

	private File lockFile() {
		return server.getWebRoot().resolve("WEB-INF/install.lok").toFile();
	}

	@Test
	public void step1_beforeInstallEveryPageGoesToTheWizard() throws Exception {
		// Includes an open path, since before install even open pages redirect to the wizard.
		for (String path : Arrays.asList("/main.jsp", "/module/config/main.do", "/open/safetykey/getkey.json")) {
			Browser browser = new Browser(server).get(path);
			assertEquals(302, browser.status);
			assertEquals(server.url("/install/installWizard.do"), browser.location);
		}
	}

	@Test
	public void step2_installWizardInstallsOnlyWithAgreement() throws Exception {
		Browser browser = new Browser(server);
		assertTrue(browser.get("/install/installWizard.do").body.contains("安装条款"));

		// Without agreeProvision the install is refused and no lock file is written.
		browser.post("/install/installWizard.do", "code", "welcome", "actionType", "next");
		assertTrue(browser.body.contains("您没有接受安装条款，安装被终止。"));
		assertFalse(lockFile().exists());

		// A directory at the lock file's path makes writing it fail, so the wizard reports
		// failure; the directory is removed before the real install.
		assertTrue(lockFile().mkdir());
		browser.post("/install/installWizard.do", "code", "welcome", "actionType", "next", "agreeProvision", "true");
		assertTrue(browser.body, browser.body.contains("安装失败"));
		assertTrue(lockFile().delete());

		browser.post("/install/installWizard.do", "code", "welcome", "actionType", "next", "agreeProvision", "true");
		assertTrue(browser.body.contains("安装完成"));
		InstallInfo installed = new InstallInfoManager().readInstallInfo(lockFile());
		assertNotNull(installed.getSignature());
		assertNotNull(installed.getLastLoadedModule("com.belvefen.gtiles.plugins.login"));

		// Once installed, protected pages redirect to /login instead of the wizard, and the wizard
		// reports that it is already installed.
		assertEquals(server.url("/login"), browser.get("/module/config/main.do").location);
		assertTrue(browser.get("/install/installWizard.do").body.contains("已经安装"));

		restart();
		InstallInfo restarted = new InstallInfoManager().readInstallInfo(lockFile());
		// A restart keeps the signature and raises the startup count by one; a count of n after
		// install must read n+1.
		assertTrue(Arrays.equals(installed.getSignature(), restarted.getSignature()));
		assertEquals(installed.getStartupNum() + 1, restarted.getStartupNum().intValue());
		Module[] modules = restarted.getLastLoadedModules();
		assertEquals("登陆插件", modules[0].getDescription().name());
	}

	@Test
	public void step3_loginWithTheLoginPlugin() throws Exception {
		Browser ajax = Browser.loggedIn(server);
		assertEquals("admin", ajax.json().get("data").get("account_name").asText());

		Browser page = new Browser(server).post("/login", "username", "admin", "password", "111111");
		assertTrue(page.body.contains("<span class=\"account\">admin</span>"));

		// A wrong password for an existing user and an empty user name both get the same failure
		// message.
		for (String user : Arrays.asList("admin", "")) {
			JsonNode failed = new Browser(server).post("/login", "username", user, "password", "wrong").json();
			assertFalse(failed.get("success").asBoolean());
			assertEquals("abcetsag!", failed.get("message").asText());
		}

		// After logout the same session is sent to /login again.
		JsonNode logout = ajax.get("/logout").json();
		assertTrue(logout.get("success").asBoolean());
		assertEquals(server.url("/login"), ajax.get("/module/config/main.do").location);
	}

	@Test
	public void step4_accessAsksForLoginExceptOnOpenPaths() throws Exception {
		Browser anonymous = new Browser(server);
		assertEquals(server.url("/login"), anonymous.get("/module/config/main.do").location);
		// Open paths and the wizard answer 200 without a login.
		assertEquals(200, anonymous.get("/open/safetykey/getkey.json").status);
		assertEquals(200, anonymous.get("/install/installWizard.do").status);

		Browser user = Browser.loggedIn(server);
		assertEquals(200, user.get("/module/config/main.do").status);
		assertTrue(user.body.contains("模块参数配置"));
	}

	@Test
	public void step5_safetyKeyIsValidInItsSession() throws Exception {
		Browser browser = new Browser(server);
		String key = browser.get("/open/safetykey/getkey.json").json().get("data").asText();
		assertTrue(browser.get("/open/safetykey/validateKey.json?bskeyid=" + key).json().get("success").asBoolean());
		// Changes only the first character, to b if it was a and to a otherwise, so the result
		// always differs: abc becomes bbc and xyz becomes ayz.
		String altered = (key.charAt(0) == 'a' ? "b" : "a") + key.substring(1);
		assertFalse(browser.get("/open/safetykey/validateKey.json?bskeyid=" + altered).json().get("success").asBoolean());
		// A new Browser has its own session, where the original key is not valid.
		assertFalse(new Browser(server).get("/open/safetykey/validateKey.json?bskeyid=" + key).json().get("success").asBoolean());
	}

	@Test
	public void step6_moduleConfigIsSavedAndSurvivesARestart() throws Exception {
		String pageSize = "CONFIG_ITEM." + SAMPLE_CODE + ".pageSize";
		String fixed = "CONFIG_ITEM." + SAMPLE_CODE + ".fixed";
		Browser user = Browser.loggedIn(server);
		assertTrue(user.get("/module/config/main.do").body.contains("name=\"" + pageSize + "\""));

		// Both fields are posted, but only the editable pageSize is taken; fixed keeps its initial
		// value kept.
		user.post("/module/config/save.do", pageSize, "25", fixed, "changed");
		assertTrue(user.body.contains("value=\"25\""));
		assertTrue(user.body.contains("value=\"kept\""));
		try (Connection connection = connect();
				PreparedStatement select = connection.prepareStatement(
						"SELECT item_code, item_value FROM CONFIG_DEPOSITORY WHERE code=?")) {
			select.setString(1, SAMPLE_CODE);
			ResultSet rows = select.executeQuery();
			// Exactly one row is stored, pageSize with 25; the fixed item is never written.
			assertTrue(rows.next());
			assertEquals("pageSize", rows.getString(1));
			assertEquals("25", rows.getString(2));
			assertFalse(rows.next());
		}

		// After a restart the saved value is read back into the form.
		restart();
		assertTrue(Browser.loggedIn(server).get("/module/config/main.do").body.contains("value=\"25\""));
	}
}
