package com.zalralix.util.messages;

import java.util.Locale;
import java.util.Objects;

/**
 * Conversions between locales and dictionary names. A dictionary name is the locale's
 * Locale.toString() form, e.g. "en_GB"; "world" names the kernel language (DEFAULT_LOCALE).
 */
public final class McLocaleUtil {

	/** The kernel ("world") language. */
	public static final Locale DEFAULT_LOCALE = new Locale("world");

	/** Marker for an undefined locale (no language). */
	public static final Locale UNDEFINED_LOCALE = Locale.ROOT;

	private McLocaleUtil() {
	}

	/** Dictionary name of locale, e.g. "en_GB". */
	public static String localeToDictionary(Locale locale) {
		return locale.toString();
	}

	/** Locale of a dictionary name "language[_country[_variant]]" (any case). */
	public static Locale dictionaryToLocale(String dictionary) {
		final String[] parts = dictionary.trim().split("_", 3);
		switch (parts.length) {
			case 1:
				return new Locale(parts[0]);
			case 2:
				return new Locale(parts[0], parts[1]);
			default:
				return new Locale(parts[0], parts[1], parts[2]);
		}
	}

	/**
	 * Locale of a language given as "en", "en_GB" or "en-GB"; null gives DEFAULT_LOCALE.
	 */
	public static Locale createLocale(String language) {
		if (language == null) {
			return DEFAULT_LOCALE;
		}
		return dictionaryToLocale(language.replace('-', '_'));
	}

	/** Null-safe equality of locales. */
	public static boolean equalsTS(Locale a, Locale b) {
		return Objects.equals(a, b);
	}
}
