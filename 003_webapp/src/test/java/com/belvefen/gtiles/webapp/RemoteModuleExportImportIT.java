package com.belvefen.gtiles.webapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvefen.gtiles.core.install.InstallInfo;
import com.belvefen.gtiles.core.module.Module;
import com.belvefen.gtiles.core.module.ModuleContext;
import com.belvefen.gtiles.core.module.SignedModule;
import com.belvefen.gtiles.core.web.GTilesContext;
import com.belvefen.gtiles.core.web.remotecall.ModuleHealthReportServlet;
import com.belvefen.gtiles.core.web.remotecall.RemoteConfig;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * This JVM is the importing instance A (its settings: src/test/resources/config.properties and
 * remoteConfig); the exporting instance B is ModuleHealthReportServlet on loopback port 18181.
 * The first route of remoteConfig leads to a host whose answer is no module information.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RemoteModuleExportImportIT {

	private static final byte[] SIGNATURE_OF_A = "signature-of-A".getBytes();
	private static final String LOGIN_PLUGIN = "com.belvefen.gtiles.plugins.login";

	/**
	 * Shared by both tests; step2 stops it early, and stopExporter covers runs that never reach
	 * that point.
	 */
	private static Server exporter;

	@BeforeClass
	public static void startExporterAndImporter() throws Exception {
		exporter = new Server(new java.net.InetSocketAddress("127.0.0.1", 18181));
		ServletContextHandler context = new ServletContextHandler(exporter, "/gtilesb");
		// Default mapping without a configName init parameter; step1 expects it to answer callers
		// that send the header.
		context.addServlet(ModuleHealthReportServlet.class, "/gtiles/healthCheck");
		ServletHolder noExport = context.addServlet(ModuleHealthReportServlet.class, "/no-export/healthCheck");
		// Each configName selects other settings; step1 expects 404 for no-export and 401 for
		// other-scope and no-scope.
		noExport.setInitParameter("configName", "no-export");
		ServletHolder otherScope = context.addServlet(ModuleHealthReportServlet.class, "/other-scope/healthCheck");
		otherScope.setInitParameter("configName", "other-scope");
		ServletHolder noScope = context.addServlet(ModuleHealthReportServlet.class, "/no-scope/healthCheck");
		noScope.setInitParameter("configName", "no-scope");
		// Answers plain text instead of a serialized object; step2 still expects exactly one
		// remote module, so a bad answer on this route must not disturb the route to B.
		context.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				resp.getWriter().write("no module information");
			}
		}), "/garbage/gtiles/healthCheck");
		exporter.start();

		// The signature is set before initContext, and step2 compares the stored remote signature
		// with it.
		InstallInfo installInfo = new InstallInfo();
		installInfo.setSignature(SIGNATURE_OF_A);
		GTilesContext.setInstallInfo(installInfo);
		GTilesContext.getModuleContext().initContext();
	}

	@AfterClass
	public static void stopExporter() throws Exception {
		exporter.stop();
	}

	/**
	 * Only opens the connection; the request goes out when getResponseCode or getInputStream is
	 * called, and a null signature leaves out the GTiles-Remote-Info header.
	 */
	private static HttpURLConnection post(String path, String signature) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18181/gtilesb" + path).openConnection();
		connection.setRequestMethod("POST");
		if (signature != null)
			connection.setRequestProperty("GTiles-Remote-Info", signature);
		return connection;
	}

	@Test
	public void step1_exporterSendsItsLocalModulesToCallersInScope() throws Exception {
		HttpURLConnection report = post("/gtiles/healthCheck", "caller");
		assertEquals(200, report.getResponseCode());
		try (ObjectInputStream in = new ObjectInputStream(report.getInputStream())) {
			// The body is a Java-serialized SignedModule; only the login plugin is expected,
			// tagged with host 127.0.0.1.
			Module[] modules = ((SignedModule) in.readObject()).getModules();
			assertEquals(1, modules.length);
			assertEquals(LOGIN_PLUGIN, modules[0].getId());
			assertEquals("127.0.0.1", modules[0].getHostName());
		}
		// Without the GTiles-Remote-Info header the default mapping fails with 500.
		assertEquals(500, post("/gtiles/healthCheck", null).getResponseCode());
		assertEquals(404, post("/no-export/healthCheck", "caller").getResponseCode());
		assertEquals(401, post("/other-scope/healthCheck", "caller").getResponseCode());
		assertEquals(401, post("/no-scope/healthCheck", "caller").getResponseCode());
	}

	/**
	 * Polls up to 300 times, 100 ms apart, then checks once more so that a timeout fails with the
	 * message what.
	 */
	private static void await(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(what, condition.getAsBoolean());
	}

	/**
	 * True when any configured route has port 18181, context /gtilesb and a true flag; other
	 * routes, such as the garbage one, are ignored.
	 */
	private static boolean routeAvailable() {
		for (Map.Entry<RemoteConfig, Boolean> route : GTilesContext.getRemoteConfigs().entrySet()) {
			if (route.getKey().getPort() == 18181 && "/gtilesb".equals(route.getKey().getContextName()) && route.getValue())
				return true;
		}
		return false;
	}

	@Test
	public void step2_importerHoldsTheExportersModulesWhileItAnswers() throws Exception {
		ModuleContext moduleContext = GTilesContext.getModuleContext();
		// The import does not happen at once, so the test first waits for the route flag.
		await("route to B available", RemoteModuleExportImportIT::routeAvailable);
		Module[] remote = moduleContext.getAllRemoteModules();
		assertEquals(1, remote.length);
		assertEquals(LOGIN_PLUGIN, remote[0].getId());
		assertEquals("127.0.0.1", remote[0].getHostName());
		assertArrayEquals(SIGNATURE_OF_A, moduleContext.getRemoteSignature("127.0.0.1").getSignature());

		// After Jetty stops, the route must turn false and the remote modules must empty, which is
		// why this step is last.
		exporter.stop();
		await("route to B unavailable", () -> !routeAvailable() && moduleContext.getAllRemoteModules().length == 0);
	}
}
