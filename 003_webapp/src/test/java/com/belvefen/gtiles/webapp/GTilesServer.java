package com.belvefen.gtiles.webapp;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Runs a copy of the assembled web application (target/gtiles) in its own Jetty process at
 * context path /gtiles, so that a restart starts the application afresh from its install file.
 */
public class GTilesServer {

	private final Path webRoot;
	private final int port;
	private Process process;

	public GTilesServer(Path webRoot) throws IOException {
		this.webRoot = webRoot;
		copy(Paths.get("target/gtiles"), webRoot);
		Path sample = Paths.get("target/test-classes/com/belvefen/gtiles/webapp/SampleConfig.class");
		Path classes = Files.createDirectories(webRoot.resolve("WEB-INF/classes/com/belvefen/gtiles/webapp"));
		Files.copy(sample, classes.resolve("SampleConfig.class"));
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
	}

	public String url(String path) {
		return "http://127.0.0.1:" + port + "/gtiles" + path;
	}

	public Path getWebRoot() {
		return webRoot;
	}

	public void start() throws Exception {
		String runner = Stream.of(System.getProperty("java.class.path").split(File.pathSeparator))
				.filter(entry -> entry.contains("jetty-runner")).findFirst().get();
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", runner, "--host",
				"127.0.0.1", "--port", String.valueOf(port), "--path", "/gtiles", webRoot.toString())
				.redirectErrorStream(true).redirectOutput(new File("target/gtiles-server.log")).start();
		for (int i = 0; i < 120; i++) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url("/")).openConnection();
				connection.setInstanceFollowRedirects(false);
				if (connection.getResponseCode() > 0)
					return;
			} catch (IOException notYet) {
				Thread.sleep(500);
			}
		}
		throw new IllegalStateException("GTiles did not start, see target/gtiles-server.log");
	}

	public void stop() throws InterruptedException {
		process.destroy();
		process.waitFor();
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(path).toString());
				if (path.endsWith("install.lok"))
					continue;
				if (Files.isDirectory(path))
					Files.createDirectories(target);
				else
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
