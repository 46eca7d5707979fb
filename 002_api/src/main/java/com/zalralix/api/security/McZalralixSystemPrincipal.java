/*
 * Database-level principal made of a database short name and a locale. It can be parsed from text
 * of the form db.locale.
 */
package com.zalralix.api.security;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

import java.util.Locale;

import org.apache.commons.lang.LocaleUtils;

/**
 * Server side security principal that represents a database.
 */
public final class McZalralixSystemPrincipal extends McZalralixPrincipal {

	private static final long serialVersionUID = 1L;

	/**
	 * Uses the default database short name and WORLD_LOCALE through the one-argument constructor.
	 */
	public static final McZalralixSystemPrincipal DEFAULT_SYSTEM_PRINCIPAL = new McZalralixSystemPrincipal(DEFAULT_DATABASE_SHORTNAME);

	public static McZalralixSystemPrincipal parse(final String name) throws IllegalArgumentException {
		String n = name.trim();
		MiKey dbShortName = DEFAULT_DATABASE_SHORTNAME;
		Locale lc = WORLD_LOCALE;

		// Only the first dot splits the text. "sales.en_US" gives key sales and locale en_US,
		// while "de" keeps the default database and gives locale de. The database part is trimmed,
		// but the locale part is not.
		int sep = n.indexOf('.');
		if (sep >= 0) {
			dbShortName = McKey.key(n.substring(0, sep).trim());
			n = n.substring(sep + 1);
		}
		lc = parseLocale(n);
		return new McZalralixSystemPrincipal(dbShortName, lc);
	}

	public static Locale parseLocale(final String lc) throws IllegalArgumentException {
		// Text with an underscore goes through LocaleUtils.toLocale, which throws
		// IllegalArgumentException on a malformed value. Other text goes to the Locale constructor
		// unchecked.
		if (lc.contains("_")) {
			return LocaleUtils.toLocale(lc);
		}
		return new Locale(lc);
	}

	public McZalralixSystemPrincipal(final MiKey databaseShortName, final Locale locale) {
		super(databaseShortName, locale);
	}

	public McZalralixSystemPrincipal(final MiKey databaseShortName) {
		super(databaseShortName, WORLD_LOCALE);
	}

	public McZalralixSystemPrincipal(final McZalralixPrincipal principal) {
		super(principal);
	}

	@Override
	public String toString() {
		return new StringBuilder("McZalralixSystemPrincipal").append(" [name=").append(getName()).append("]").toString();
	}

}
