package com.zalralix.util.configuration;

import org.slf4j.Logger;

/**
 * System property getters that fall back to a default and log values they cannot use.
 */
public final class McSystemPropertyGetters {

	private McSystemPropertyGetters() {
	}

	/**
	 * Integer value of the system property; defaultValue if it is not set, or (logged) if it is no
	 * integer or lies outside [min, max].
	 */
	public static int getSystemProperty(String name, int min, int max, int defaultValue, Logger logger) {
		final String value = System.getProperty(name);
		if (value == null) {
			return defaultValue;
		}
		try {
			final int result = Integer.parseInt(value.trim());
			if ((result >= min) && (result <= max)) {
				return result;
			}
			logger.warn("System property {}={} is outside [{}, {}]; using {}", name, value, min, max, defaultValue);
		} catch (final NumberFormatException e) {
			logger.warn("System property {}={} is no integer; using {}", name, value, defaultValue);
		}
		return defaultValue;
	}

	/**
	 * Boolean value ("true"/"false", any case) of the system property; defaultValue if it is not
	 * set, or (logged) if it is neither.
	 */
	public static boolean getSystemProperty(String name, boolean defaultValue, Logger logger) {
		final String value = System.getProperty(name);
		if (value == null) {
			return defaultValue;
		}
		final String trimmed = value.trim();
		if ("true".equalsIgnoreCase(trimmed)) {
			return true;
		}
		if ("false".equalsIgnoreCase(trimmed)) {
			return false;
		}
		logger.warn("System property {}={} is no boolean; using {}", name, value, defaultValue);
		return defaultValue;
	}
}
