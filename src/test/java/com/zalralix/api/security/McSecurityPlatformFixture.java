package com.zalralix.api.security;

import com.zalralix.stubs.server.McStubExtensionRegistry;

import java.nio.file.Files;
import java.util.Map;
import java.util.ServiceLoader;

import org.eclipse.equinox.internal.security.auth.AuthPlugin;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Stands in for the OSGi host that Equinox security's LoginContextFactory expects: an empty
 * Equinox framework whose system bundle context starts the security bundle's activator, and the
 * security bundle's extension point in the default extension registry.
 */
final class McSecurityPlatformFixture {

	private static final String SECURITY_BUNDLE = "org.eclipse.equinox.security";
	private static boolean declared;
	private static Framework framework;

	private McSecurityPlatformFixture() {
	}

	static synchronized void start() throws Exception {
		if (!declared) {
			McStubExtensionRegistry.addContribution(SECURITY_BUNDLE,
					"<?xml version=\"1.0\"?><plugin><extension-point id=\"loginConfigurationProvider\" name=\"Login configuration providers\"/></plugin>");
			declared = true;
		}
		if (framework == null) {
			final FrameworkFactory factory = ServiceLoader.load(FrameworkFactory.class).iterator().next();
			framework = factory.newFramework(Map.of("org.osgi.framework.storage", Files.createTempDirectory("osgi").toString(),
					"org.osgi.framework.storage.clean", "onFirstInit"));
			framework.start();
			new AuthPlugin().start(framework.getBundleContext());
		}
	}

	static synchronized void stop() throws Exception {
		if (framework != null) {
			framework.stop();
			framework.waitForStop(10000);
			framework = null;
		}
	}

}
