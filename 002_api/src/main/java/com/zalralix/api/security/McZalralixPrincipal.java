package com.zalralix.api.security;

import com.zalralix.api.McServerApiServices;
import com.zalralix.api.credentials.McReconnectCredentials;
import com.zalralix.util.McClassUtil;
import com.zalralix.util.McJaasUtil;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.messages.McLocaleUtil;

import java.io.Serializable;
import java.security.Principal;
import java.util.Locale;

import javax.security.auth.Subject;

/**
 * The Class McZalralixPrincipal.
 */
public abstract class McZalralixPrincipal implements Principal, Serializable {

	private static final long serialVersionUID = 1L;

	/** The database shortname. */
	private final MiKey databaseShortname;
	/** The locale and dictionary associated with the user. */
	private final Locale locale;

	/**
	 * Undefined, so getName omits the shortname prefix and isComplete is false.
	 */
	public final static MiKey DEFAULT_DATABASE_SHORTNAME = McKey.undefined();

	/** Same as McLocaleUtil.DEFAULT_LOCALE */
	public final static Locale WORLD_LOCALE = McLocaleUtil.DEFAULT_LOCALE;

	public McZalralixPrincipal(final MiKey databaseShortname, final Locale locale) {
		this.databaseShortname = databaseShortname;
		this.locale = locale;
	}

	protected McZalralixPrincipal(final McZalralixPrincipal principal) {
		this.databaseShortname = principal.databaseShortname;
		this.locale = principal.locale;
	}

	/**
	 * Checks to see if all necessary values have been set.
	 *
	 * @return true if the Zalralix principal is fully defined
	 */
	public boolean isComplete() {
		// Complete means a defined shortname and a locale other than UNDEFINED_LOCALE.
		return this.databaseShortname.isDefined() && !McLocaleUtil.UNDEFINED_LOCALE.equals(this.locale);
	}

	/**
	 * Gets the database shortname.
	 *
	 * @return the database shortname
	 */
	public MiKey getDatabaseShortname() {
		return this.databaseShortname;
	}

	/**
	 * Gets a key that represent this Zalralix Principal.
	 *
	 * @return an MiKey representation of this Zalralix Principal
	 */
	public MiKey getKey() {
		// The key is derived from getName, so principals with the same shortname and locale share
		// a key regardless of subclass.
		return McKey.key(this.getName());
	}

	@Override
	public String getName() {
		// Yields "<shortname>." followed by the locale's dictionary, or only the dictionary when
		// the shortname is undefined.
		final StringBuilder sb = new StringBuilder();

		if(this.databaseShortname.isDefined()) {
			sb.append(databaseShortname.asCanonical()).append(".");
		}
		sb.append(McLocaleUtil.localeToDictionary(this.locale));

		return sb.toString();
	}

	/**
	 * Gets the locale.
	 *
	 * @return the locale
	 */
	public Locale getLocale() {
		return this.locale;
	}

	/**
	 * @return the Zalralix Principal associated with this subject
	 */
	public static MiOpt<McZalralixPrincipal> getFromSubject(Subject subject) {
		MiOpt<McZalralixUserPrincipal> principal = McJaasUtil.getOptPrincipal(subject, McZalralixUserPrincipal.class);
		if(principal.isDefined()) {
			// A user principal takes precedence over a system principal in the same subject.
			return McOpt.safecastTo(principal, McZalralixPrincipal.class);
		} else {
			MiOpt<McZalralixSystemPrincipal> zalralixSystemAccountPrincipal = McJaasUtil.getOptPrincipal(subject, McZalralixSystemPrincipal.class);
			if(zalralixSystemAccountPrincipal.isDefined()) {

				return McOpt.safecastTo(zalralixSystemAccountPrincipal, McZalralixPrincipal.class);

			} else {
				return McOpt.none();
			}
		}
	}

	/**
	 * Returns the system account principal compatible with the regular principal of the specified subject.
	 * <br>Please note that a User account is only compatible if it holds unexpired reconnect credentials.
	 */
	public static McZalralixPrincipal getSystemCompatiblePrincipal(Subject subject) {

		// Falls back to the built-in default system principal when no server API services are
		// registered.
		McZalralixSystemPrincipal systemAccountPrincipal = McServerApiServices.isDefined() ?
			McServerApiServices.get().getDefaultSystemPrincipal() :
			McZalralixSystemPrincipal.DEFAULT_SYSTEM_PRINCIPAL;

		for(McZalralixPrincipal principal : getFromSubject(subject)) {
			// The principal is rewrapped as a system principal because equals compares classes, so
			// a user principal never equals a system one directly.
			if((new McZalralixSystemPrincipal(principal)).equals(systemAccountPrincipal)) {
				for(McZalralixUserPrincipal userPrincipal : McClassUtil.classCastOpt(McZalralixUserPrincipal.class, principal)) {
					for(McReconnectCredentials creds : McClassUtil.classCastOpt(McReconnectCredentials.class, userPrincipal.getCredentials())) {
						// A matching user principal is kept only while its reconnect credentials
						// are unexpired. Otherwise the system principal replaces it.
						if(!creds.isExpired()) {
							return principal;
						}
					}
					return systemAccountPrincipal;
				}
				// A matching non-user principal is returned as is.
				return principal;
			}
		}
		return systemAccountPrincipal;
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.databaseShortname == null) ? 0 : this.databaseShortname.hashCode());
		result = prime * result + this.locale.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj == null) {
			return false;
		}
		// Exact class match is required, so different subclasses are never equal even with the
		// same shortname and locale.
		if(getClass() != obj.getClass()) {
			return false;
		}
		McZalralixPrincipal other = (McZalralixPrincipal)obj;
		if(this.databaseShortname == null) {
			if(other.databaseShortname != null) {
				return false;
			}
		} else if(!this.databaseShortname.equalsTS(other.databaseShortname)) {
			return false;
		}
		if(this.locale == null) {
			if(other.locale != null) {
				return false;
			}
		} else if(!this.locale.equals(other.locale)) {
			return false;
		}
		return true;
	}
}
