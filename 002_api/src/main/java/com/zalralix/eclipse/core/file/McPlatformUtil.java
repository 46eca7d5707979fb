package com.zalralix.eclipse.core.file;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Locations of the running platform, read from the areas the OSGi launcher publishes as system
 * properties (each a file URL).
 */
public final class McPlatformUtil {

	private static final String INSTANCE_AREA = "osgi.instance.area";
	private static final String CONFIGURATION_AREA = "osgi.configuration.area";

	private McPlatformUtil() {
	}

	/**
	 * The instance (workspace) area, or none when the platform has none or it is not a local
	 * directory.
	 */
	public static MiOpt<File> getInstanceLocation() {
		return getLocation(INSTANCE_AREA);
	}

	/**
	 * The configuration area, or none when the platform has none or it is not a local directory.
	 */
	public static MiOpt<File> getConfigurationLocation() {
		return getLocation(CONFIGURATION_AREA);
	}

	private static MiOpt<File> getLocation(final String property) {
		final String location = System.getProperty(property);
		if (location == null || location.isEmpty()) {
			return McOpt.none();
		}
		try {
			// The launcher writes the areas as URLs, e.g. "file:/home/user/workspace/", but a plain
			// path is accepted too.
			final URI uri = new URI(location.replace(" ", "%20"));
			final File file = "file".equalsIgnoreCase(uri.getScheme()) ? new File(uri) : (uri.getScheme() == null || uri.getScheme().length() == 1) ? new File(location) : null;
			return (file != null && file.isDirectory()) ? McOpt.opt(file) : McOpt.none();
		} catch (final URISyntaxException | IllegalArgumentException e) {
			final File file = new File(location);
			return file.isDirectory() ? McOpt.opt(file) : McOpt.none();
		}
	}

}
