package com.zalralix.eclipse.core.file;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds configuration files by name. An absolute path is taken as it is; a relative name is
 * looked up in the platform's configuration area, then its instance area, then the working
 * directory, and at last on the class path.
 */
public final class McConfigurationFileUtil {

	private static final McConfigurationFileUtil INSTANCE = new McConfigurationFileUtil();

	private McConfigurationFileUtil() {
	}

	public static McConfigurationFileUtil get() {
		return INSTANCE;
	}

	/**
	 * The directories searched, in order; read on each call, as the areas may be set late.
	 */
	private List<File> getConfigurationDirectories() {
		final List<File> directories = new ArrayList<>();
		McPlatformUtil.getConfigurationLocation().ifDefined(directories::add);
		McPlatformUtil.getInstanceLocation().ifDefined(directories::add);
		directories.add(new File(System.getProperty("user.dir")));
		return directories;
	}

	/**
	 * The file of that name, if it exists as a local file (also a class path resource that is a
	 * plain file).
	 */
	public MiOpt<File> getConfigurationFile(final String name) {
		final File given = new File(name);
		if (given.isAbsolute()) {
			return given.isFile() ? McOpt.opt(given) : McOpt.none();
		}
		for (final File directory : getConfigurationDirectories()) {
			final File file = new File(directory, name);
			if (file.isFile()) {
				return McOpt.opt(file);
			}
		}
		final MiOpt<URI> resource = getClassPathResource(name);
		if (resource.isDefined() && "file".equalsIgnoreCase(resource.get().getScheme())) {
			return McOpt.opt(new File(resource.get()));
		}
		return McOpt.none();
	}

	/**
	 * The URI of the file of that name; unlike getConfigurationFile this also finds a class path
	 * resource inside a jar.
	 */
	public MiOpt<URI> getUriToConfigurationFile(final String name) {
		final MiOpt<File> file = getConfigurationFile(name);
		if (file.isDefined()) {
			return McOpt.opt(file.get().toURI());
		}
		return new File(name).isAbsolute() ? McOpt.none() : getClassPathResource(name);
	}

	/**
	 * A printable list of the places searched, one a line.
	 */
	public String getConfigurationLocations() {
		final StringBuilder sb = new StringBuilder();
		for (final File directory : getConfigurationDirectories()) {
			sb.append(directory.getAbsolutePath()).append('\n');
		}
		sb.append("class path of ").append(McConfigurationFileUtil.class.getName()).append('\n');
		return sb.toString();
	}

	private static MiOpt<URI> getClassPathResource(final String name) {
		final URL url = McConfigurationFileUtil.class.getClassLoader().getResource(name);
		if (url == null) {
			return McOpt.none();
		}
		try {
			return McOpt.opt(url.toURI());
		} catch (final URISyntaxException e) {
			return McOpt.none();
		}
	}

}
