package com.zalralix.util.configuration;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.util.function.Function;

/**
 * Names of system and server properties, and getters reading system properties.
 */
public final class McSystemProperty {

	private McSystemProperty() {
	}

	/** True when running inside the server. */
	public static final String SERVER = "zalralix.server";
	/** Server session timeout (seconds). */
	public static final String SERVER_TIMEOUT = "zalralix.server.timeout";
	/** Margin (seconds) kept before the server timeout. */
	public static final String TIMEOUT_MARGIN = "zalralix.timeout.margin";

	/** Prefix of the server settings naming system natures. */
	public static final String SYSTEM_NATURE = "zalralix.system.nature";
	/** Server setting listing the file path references. */
	public static final String FILE_PATH = "zalralix.filepath";
	/** Server setting listing the URL references. */
	public static final String URL = "zalralix.url";
	/** Server setting listing the property references. */
	public static final String PROPERTY = "zalralix.property";
	/** Full server setting name of a property reference. */
	public static final Function<String, String> PROPERTY_FUNC = key -> PROPERTY + "." + key;
	/** Prefix of the server settings holding the options of a login module (by module id). */
	public static final Function<String, String> LOGIN_MODULE_OPTION_PREFIX_FUNC = loginModuleId -> "zalralix.loginmodule." + loginModuleId + ".";

	public static final String CACHE_CONFIGURATION_UPDATE_INTERVAL = "zalralix.cache.configuration.update.interval";
	public static final String CACHE_CONFIGURATION_SUSPEND_DELAY = "zalralix.cache.configuration.suspend.delay";
	public static final String CACHE_CONFIGURATION_UPDATE_IN_BACKGROUND = "zalralix.cache.configuration.update.background";
	public static final String CACHE_CONFIGURATION_UPDATE_ON_REQUEST = "zalralix.cache.configuration.update.request";
	public static final String CACHE_PARTIAL_INVALIDATION_DISABLED = "zalralix.cache.partialinvalidation.disabled";
	public static final String CACHE_METRICS_ENABLED = "zalralix.cache.metrics.enabled";
	/** Lifetime (seconds) of cached environments. */
	public static final String CACHE_ENVIRONMENT_LIFETIME = "zalralix.cache.environment.lifetime";
	/** Lifetime (seconds) of cached mailboxes. */
	public static final String CACHE_MAILBOX_LIFETIME = "zalralix.cache.mailbox.lifetime";

	/** Lifetime (seconds) of cached Kerberos negotiate tokens. */
	public static final String KERBEROS_NEGOTIATE_CACHE_LIFETIME = "zalralix.kerberos.negotiate.cache.lifetime";
	/** KDC timeout (seconds). */
	public static final String GSSAPI_KDC_TIMEOUT = "zalralix.gssapi.kdc.timeout";
	public static final String GSSAPI_SSO = "zalralix.gssapi.sso";
	public static final String GSSAPI_DELEGATION = "zalralix.gssapi.delegation";
	public static final String GSSAPI_DELEGATION_AS_FALLBACK = "zalralix.gssapi.delegation.fallback";
	public static final String GSSAPI_SERVER = "zalralix.gssapi.server";
	public static final String GSSAPI_DEBUG = "zalralix.gssapi.debug";

	public static final String SERVER_DEBUG_ENABLED = "zalralix.server.debug.enabled";
	/** Prefix of the server debug filter settings; the rest of a setting name is the filter key. */
	public static final String SERVER_DEBUG_FILTERS_PREFIX = "zalralix.server.debug.filter.";
	/** Prefix of the server debug logger settings; the rest of a setting name is the logger name. */
	public static final String SERVER_DEBUG_LOGGER_PREFIX = "zalralix.server.debug.logger.";
	public static final String SERVER_DEBUG_SEND_TO_LOGBACK = "zalralix.server.debug.logback";

	/** Value of the first of the named system properties that is set, as boolean. */
	public static MiOpt<Boolean> getBoolean(String... names) {
		for (final String name : names) {
			final String value = System.getProperty(name);
			if (value != null) {
				return McOpt.opt(Boolean.valueOf(value.trim()));
			}
		}
		return McOpt.none();
	}

	/** Integer value of the system property; none if it is not set or no integer. */
	public static MiOpt<Integer> getInteger(String name) {
		final String value = System.getProperty(name);
		if (value != null) {
			try {
				return McOpt.opt(Integer.valueOf(value.trim()));
			} catch (final NumberFormatException e) {
				return McOpt.none();
			}
		}
		return McOpt.none();
	}

	/** Value of the system property. */
	public static MiOpt<String> getProperty(String name) {
		return McOpt.opt(System.getProperty(name));
	}
}
