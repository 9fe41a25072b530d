package com.belvefen.gtiles.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belvefen.gtiles.core.install.InstallInfoManager;
import com.belvefen.gtiles.core.web.remotecall.RemoteCallHeaderHelper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.http.client.methods.HttpGet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Two instances of the web application: B exports (and has a handler that A lacks), A imports
 * B's modules and relays its users' calls for B's service pattern /remote/** to B.
 */
public class RemoteCallIT {

	private static GTilesServer exporter;
	private static GTilesServer importer;

	private static String settings(String instance, String file) throws Exception {
		return new String(Files.readAllBytes(Paths.get("instances", instance, file)), StandardCharsets.UTF_8);
	}

	private static void install(GTilesServer server) throws Exception {
		// Posts the welcome step with agreeProvision=true, the form that WebApplicationIT shows
		// completing an install; the response is not checked here.
		new Browser(server).post("/install/installWizard.do", "code", "welcome", "actionType", "next", "agreeProvision", "true");
	}

	@BeforeClass
	public static void startBothInstances() throws Exception {
		exporter = new GTilesServer("/gtilesb", RemoteOnlyController.class);
		exporter.setting("config.properties", settings("exporter", "config.properties"));
		exporter.start();
		install(exporter);

		importer = new GTilesServer("/gtilesa");
		importer.setting("config.properties", settings("importer", "config.properties"));
		// One route: host, the exporter's port, its context and the path pattern to relay,
		// separated by spaces.
		importer.setting("remoteConfig", "127.0.0.1 " + exporter.getPort() + " /gtilesb /remote/**\n");
		importer.start();
		install(importer);
	}

	@AfterClass
	public static void stopBothInstances() throws Exception {
		// Stopped in the reverse order of starting.
		importer.stop();
		exporter.stop();
	}

	@Test
	public void callsForTheExportersServicesAreRelayedAndSigned() throws Exception {
		Browser user = Browser.loggedIn(importer);
		// Polls up to 300 times, 100 ms apart (about 30 seconds), because the relay is not ready
		// at once after start; user keeps the last response.
		for (int i = 0; i < 300 && user.get("/remote/hello.json").status != 200; i++)
			Thread.sleep(100);
		// The body is the assertion message, so a failure shows what came back.
		assertEquals(user.body, 200, user.status);
		// The greeting proves the exporter received the importer's user and context name as
		// request attributes.
		assertEquals("hello admin from /gtilesa", user.json().get("data").asText());
		assertEquals(404, user.get("/remote/missing.json").status);

		// Sent directly to the exporter, skipping the importer.
		HttpGet forged = new HttpGet(exporter.url("/remote/hello.json"));
		forged.setHeader("GTiles-Remote-Call", "0123456789abcdef$admin$/gtilesa");
		assertEquals(500, user.send(forged).status);
		byte[] signatureOfA = new InstallInfoManager()
				.readInstallInfo(importer.getWebRoot().resolve("WEB-INF/install.lok").toFile()).getSignature();
		// The error response must not contain the value computed from A's install signature
		// followed by admin/gtilesa.
		assertFalse(user.body, user.body.contains(RemoteCallHeaderHelper.signature(new String(signatureOfA) + "admin/gtilesa")));
	}
}
