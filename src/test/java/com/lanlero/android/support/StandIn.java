/*
 * The lanlero.path property doubles as the once-only flag, so a later call returns it without
 * launching anything. Otherwise the server runs on target/test-classes plus the class path listed
 * in target/test-classpath.txt. It announces its root on a line starting "listening on ", and a
 * daemon thread then keeps echoing its output to stderr so its pipe never fills.
 */
package com.lanlero.android.support;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the server stand-in (stubs/server) once per JVM, in a process of its own on a free
 * loopback port, and points the app's settings (lanlero.path, lanlero.geocoder) at it.
 */
public final class StandIn {

	private StandIn() {
	}

	public static synchronized String start() {
		String root = System.getProperty("lanlero.path");
		if (root != null) {
			return root;
		}
		try {
			StringBuilder cp = new StringBuilder("target/test-classes");
			for (String entry : new String(Files.readAllBytes(Paths.get("target/test-classpath.txt")),
					StandardCharsets.UTF_8).trim().split(java.io.File.pathSeparator)) {
				// android-all jars stay out; the server runs on plain Java.
				if (!entry.contains("android-all")) {
					cp.append(java.io.File.pathSeparator).append(entry);
				}
			}
			final Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					cp.toString(), "standin.CarpoolServer", "0").redirectErrorStream(true).start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			final BufferedReader out = new BufferedReader(
					new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = out.readLine()) != null && !line.startsWith("listening on ")) {
				System.err.println("stand-in: " + line);
			}
			// Output ending before the announcement means the server died.
			if (line == null) {
				throw new IllegalStateException("the server stand-in did not start");
			}
			root = line.substring("listening on ".length());
			Thread drain = new Thread(() -> {
				try {
					for (String l; (l = out.readLine()) != null;) {
						System.err.println("stand-in: " + l);
					}
				} catch (IOException e) {
					// the process ended
				}
			});
			drain.setDaemon(true);
			drain.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("lanlero.path", root);
		System.setProperty("lanlero.geocoder", root + "maps/api/geocode/json");
		return root;
	}
}
