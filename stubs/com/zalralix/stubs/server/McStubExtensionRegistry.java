// Stand-in for the OSGi framework's extension registry: outside OSGi nobody reads the bundles'
// plugin.xml files, so this creates a registry (RegistryFactory.createRegistry), makes it the
// default one, adds the library's own plugin.xml (bundle com.zalralix.api, found on the class path)
// and lets a caller add the plugin.xml of its own bundles.
package com.zalralix.stubs.server;

import com.zalralix.util.errorhandling.McError;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryStrategy;

/**
 * One registry per JVM (the default registry can be set only once).
 */
public final class McStubExtensionRegistry {

	/** The bundle whose plugin.xml declares the library's extension points. */
	public static final String LIBRARY_BUNDLE = "com.zalralix.api";

	private static final Object MASTER_TOKEN = new Object();
	private static IExtensionRegistry registry;

	private McStubExtensionRegistry() {
	}

	/**
	 * The default registry, created with the library's declarations on first use.
	 */
	public static synchronized IExtensionRegistry get() {
		if (registry == null) {
			final IExtensionRegistry created = RegistryFactory.createRegistry(new RegistryStrategy(null, null), MASTER_TOKEN, null);
			try {
				RegistryFactory.setDefaultRegistryProvider(() -> created);
			} catch (final CoreException e) {
				throw McError.create("A default extension registry is already set", e);
			}
			registry = created;
			try (InputStream in = McStubExtensionRegistry.class.getClassLoader().getResourceAsStream("plugin.xml")) {
				if (in == null) {
					throw McError.create("The library's plugin.xml is not on the class path");
				}
				add(LIBRARY_BUNDLE, in);
			} catch (final IOException e) {
				throw McError.create("Cannot read the library's plugin.xml", e);
			}
		}
		return registry;
	}

	/**
	 * Adds the plugin.xml of a caller's bundle.
	 */
	public static void addContribution(final String bundleName, final String pluginXml) {
		get();
		add(bundleName, new ByteArrayInputStream(pluginXml.getBytes(StandardCharsets.UTF_8)));
	}

	private static void add(final String bundleName, final InputStream pluginXml) {
		if (!registry.addContribution(pluginXml, ContributorFactorySimple.createContributor(bundleName), false, bundleName, null, MASTER_TOKEN)) {
			throw McError.create("The registry rejected the plugin.xml of " + bundleName);
		}
	}
}
