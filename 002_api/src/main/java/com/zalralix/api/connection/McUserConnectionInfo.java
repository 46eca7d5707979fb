/*
 * Holds per-user connection details: a database alias fixed at construction, plus a locale and
 * optional credentials that can both be replaced later.
 */
package com.zalralix.api.connection;

import com.zalralix.api.credentials.MiUserCredentials;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import java.util.Locale;

public class McUserConnectionInfo {

	private final MiKey databaseShortname;
	private Locale locale;
	private MiOpt<MiUserCredentials> userCredentials;

	public McUserConnectionInfo(final MiKey databaseShortname, final Locale locale, final MiOpt<MiUserCredentials> userCredentials) {
		this.databaseShortname = databaseShortname;
		this.locale = locale;
		this.userCredentials = userCredentials;
	}

	public MiKey getDatabaseShortname() {
		return databaseShortname;
	}

	public Locale getUserLocale() {
		return this.locale;
	}

	public void setUserLocale(final Locale userLocale) {
		this.locale = userLocale;
	}

	public MiOpt<MiUserCredentials> getUserCredentials() {
		return this.userCredentials;
	}

	public void setUserCredentials(final MiUserCredentials newUserCredentials) {
		// Wraps the credentials with McOpt.opt, whereas the constructor takes an optional that is
		// already wrapped.
		this.userCredentials = McOpt.opt(newUserCredentials);
	}

	public boolean isComplete() {
		// Only the locale decides completeness, so absent credentials and the alias are not
		// checked.
		return this.locale != null;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("McUserConnectionInfo [locale=");
		builder.append(this.locale);
		builder.append(", userCredentials=");
		builder.append(this.userCredentials);
		builder.append("]");
		return builder.toString();
	}

}
