/*
 * Builds an "Environment" about-page section from the current environment held by
 * McEnvironmentManager. Only contribution paths whose text contains one of a fixed set of client
 * or system key fragments are included. Each included path becomes a titled key/value entry. Its
 * value is the child environment's unique String, or failing that its unique Integer, rendered as
 * text.
 */
package com.zalralix.api.environment.debug;

import com.zalralix.api.environment.McEnvironmentManager;
import com.zalralix.api.environment.MiEnvironment;
import com.zalralix.util.McText;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.platform.McProductAboutInformation;
import com.zalralix.util.typesafe.MiSet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

public final class McEnvironmentAboutInformation {

	/**
	 * Fragments are stored in upper case, because includeEnvironmentKey upper-cases the candidate
	 * key before testing containment.
	 */
	private static HashSet<String> environmentKeyFilters = new HashSet<>(Arrays.asList(new String[] {"CLIENT.CONNECTIONTYPE",
			"CLIENT.DOMAIN",
			"CLIENT.HOSTNAME",
			"CLIENT.IPADDRESS",
			"CLIENT.SERVERADDRESS",
			"SYSTEM.SERVERPORT",
			"SYSTEM.SHORTNAME",
			"SYSTEM.USERNAME"
	}));

	/**
	 * Returns true when the upper-cased key contains any fragment anywhere. For example,
	 * "client.hostname.local" becomes "CLIENT.HOSTNAME.LOCAL" and matches "CLIENT.HOSTNAME". A
	 * null key returns false.
	 */
	private static boolean includeEnvironmentKey(final String environmentKey) {
		if (environmentKey != null) {
			final String systemEnvironmentKeyInUpperCase = environmentKey.toUpperCase(Locale.US);
			for (final String systemEnvironmentFilter : environmentKeyFilters) {
				if (systemEnvironmentKeyInUpperCase.contains(systemEnvironmentFilter)) {
					return true;
				}
			}
		}
		return false;
	}

	private static final String ABOUT_CLIENT_PRODUCT_KEY = "com.zalralix.client";
	private static final String ENVIRONMENT_KEY = "environment";

	private McEnvironmentAboutInformation() {
		// hidden constructor
	}

	@SuppressWarnings("boxing")
	public static void addEnvironment(final McProductAboutInformation productAboutInformation) {
		McAssert.assertNotNull(productAboutInformation, "'productAboutInformation' must be != null");
		final MiEnvironment environment = McEnvironmentManager.getEnvironment();
		if (environment != null) {
			final MiSet<MiEnvironment.Path> contributionPaths = environment.getContributionPaths();
			for (final MiEnvironment.Path environmentPath : contributionPaths) {
				if (includeEnvironmentKey(environmentPath.toString())) {
					final MiEnvironment frontEnvironment = environment.getEnvironment(environmentPath);
					if (frontEnvironment != null) {
						String frontEnvironmentValue = null;
						try {
							frontEnvironmentValue = frontEnvironment.getValue(String.class);
						} catch (MiEnvironment.NoMatchingElementException | MiEnvironment.NoUniqueElementException e) {
							try {
								final Integer frontEnvironmentInteger = frontEnvironment.getValue(Integer.class);
								frontEnvironmentValue = (frontEnvironmentInteger != null) ? frontEnvironmentInteger.toString() : null;
							} catch (MiEnvironment.NoMatchingElementException | MiEnvironment.NoUniqueElementException e1) {
								frontEnvironmentValue = null;
							}
						}
						if (frontEnvironmentValue != null) {
							// The path text serves both as the entry key and as the source of its
							// title text.
							productAboutInformation.addKeyValueTitle(environmentPath.toString(), frontEnvironmentValue, McText.text(environmentPath.toString()));
						}
					}
				}
			}
		}
	}

	/**
	 * Each call creates a fresh section and fills it from the environment as it is at that moment.
	 */
	public static McProductAboutInformation getEnvironmentAboutInformation() {
		// The product key is "com.zalralix.client.environment".
		final McProductAboutInformation environmentAboutInformation = new McProductAboutInformation(ABOUT_CLIENT_PRODUCT_KEY + "." + ENVIRONMENT_KEY, McText.text("Environment"));
		addEnvironment(environmentAboutInformation);
		return environmentAboutInformation;
	}

}
