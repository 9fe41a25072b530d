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
 * Runs a copy of the assembled web application (target/gtiles) in its own Jetty process, so that
 * a restart starts the application afresh from its install file. Settings files and classes of
 * the tests can be added to the copy's WEB-INF/classes.
 */
public class GTilesServer {

	private final Path webRoot;
	private final String contextPath;
	private final int port;
	private Process process;

	public GTilesServer(String contextPath, Class<?>... testClasses) throws IOException {
		this.contextPath = contextPath;
		// A path with a space, as many installations have
		this.webRoot = Files.createTempDirectory("gtiles webapp");
		copy(Paths.get("target/gtiles"), webRoot);
		for (Class<?> testClass : testClasses) {
			// For example, com.a.Foo becomes com/a/Foo.class. Nested classes (Foo$Bar.class) are
			// not copied with it.
			String file = testClass.getName().replace('.', '/') + ".class";
			Path target = webRoot.resolve("WEB-INF/classes/" + file);
			Files.createDirectories(target.getParent());
			Files.copy(Paths.get("target/test-classes/" + file), target);
		}
		// Port 0 picks a free port that is released at once, so Jetty could find it taken when it
		// starts.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
	}

	/** Puts a settings file (config.properties, remoteConfig) in place of the built one. */
	public void setting(String fileName, String content) throws IOException {
		// Overwrites the copied file. Call it before start so the application reads it.
		Files.write(webRoot.resolve("WEB-INF/classes/" + fileName), content.getBytes("UTF-8"));
	}

	public int getPort() {
		return port;
	}

	public String url(String path) {
		return "http://127.0.0.1:" + port + contextPath + path;
	}

	public Path getWebRoot() {
		return webRoot;
	}

	public void start() throws Exception {
		// The jetty-runner jar must be on the test class path, otherwise get() throws
		// NoSuchElementException.
		String runner = Stream.of(System.getProperty("java.class.path").split(File.pathSeparator))
				.filter(entry -> entry.contains("jetty-runner")).findFirst().get();
		// For example, context "/gtiles" logs to target/gtiles-server-gtiles.log.
		File log = new File("target/gtiles-server" + contextPath.replace('/', '-') + ".log");
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", runner, "--host",
				"127.0.0.1", "--port", String.valueOf(port), "--path", contextPath, webRoot.toString())
				.redirectErrorStream(true).redirectOutput(log).start();
		// Up to 120 tries with a 500 ms pause after each failed connection, about a minute. Any
		// HTTP status, a redirect too, counts as started.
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
		throw new IllegalStateException("GTiles did not start, see " + log);
	}

	public void stop() throws InterruptedException {
		// Waits for the process to end so its port is free before a restart.
		process.destroy();
		process.waitFor();
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(path).toString());
				// install.lok is never copied, so every copy starts without it, as a fresh
				// installation.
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
