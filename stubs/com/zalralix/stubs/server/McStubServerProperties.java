// Stand-in for the server's properties file (zalralix.server.properties in the server's
// configuration area, read by McServerPropertyHandler): writes the given properties to a file of
// its own and points the system property zalralix.server.properties at it.
package com.zalralix.stubs.server;

import com.zalralix.util.errorhandling.McError;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;

public final class McStubServerProperties {

	private static final String LOCATION_PROPERTY = "zalralix.server.properties";

	private static File file;

	private McStubServerProperties() {
	}

	/**
	 * Replaces the server properties with these.
	 */
	public static synchronized void set(final Map<String, String> properties) {
		try {
			if (file == null) {
				file = File.createTempFile("zalralix.server", ".properties");
				file.deleteOnExit();
				System.setProperty(LOCATION_PROPERTY, file.getAbsolutePath());
			}
			final Properties fileProperties = new Properties();
			fileProperties.putAll(properties);
			final long before = file.lastModified();
			try (OutputStream out = Files.newOutputStream(file.toPath())) {
				fileProperties.store(out, "stand-in server properties");
			}
			// a change within the file system's time resolution must still be seen as one
			if (file.lastModified() == before && !file.setLastModified(before + 1000)) {
				throw McError.create("Cannot touch " + file);
			}
		} catch (final IOException e) {
			throw McError.create("Cannot write the server properties", e);
		}
	}
}
