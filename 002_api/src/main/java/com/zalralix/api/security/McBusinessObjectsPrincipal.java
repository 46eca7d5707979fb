/*
 * Principal for a BusinessObjects login that holds the user, CMS name, token, serialized session
 * and an optional viewing locale. It hands expiry and renewal to a renewable expirer built from
 * validTime. equals and hashCode compare only the locale, serialized session and token. Two
 * principals with different user or CMS names but the same token and session are therefore equal.
 */
package com.zalralix.api.security;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.timeout.McRenewableExpirable;
import com.zalralix.util.timeout.MiRenewableExpirable;

import java.io.Serializable;
import java.security.Principal;
import java.util.Locale;

public class McBusinessObjectsPrincipal implements Principal, Serializable, MiRenewableExpirable {

	private static final long serialVersionUID = 1L;

	private final String userName;

	private final String cmsName;

	private final String token;

	private final String serializedSession;

	private final MiOpt<Locale> preferedViewingLocale;

	private final MiRenewableExpirable expirer;

	/**
	 * A null locale becomes an empty optional. validTime is passed unchanged to the expirer.
	 */
	public McBusinessObjectsPrincipal(String userName, String cmsName, String token, String serializedSession, Locale preferedViewingLocale, long validTime) {
		this.userName = userName;
		this.cmsName = cmsName;
		this.token = token;
		this.serializedSession = serializedSession;
		this.preferedViewingLocale = McOpt.opt(preferedViewingLocale);
		this.expirer = new McRenewableExpirable(validTime);
	}

	@Override
	public String getName() {
		// For example, user "user1" on CMS "cms1" gives "BusinessObjects(user1@cms1)".
		return String.format("BusinessObjects(%s@%s)", userName, cmsName);
	}

	public String getCMSName() {
		return cmsName;
	}

	public String getToken() {
		return token;
	}

	public MiOpt<Locale> getPreferedViewingLocale() {
		return preferedViewingLocale;
	}

	public String getSerializedSession() {
		return serializedSession;
	}

	@Override
	public boolean isExpired() {
		return expirer.isExpired();
	}

	@Override
	public long getValidTime() {
		return expirer.getValidTime();
	}

	@Override
	public void renew() {
		expirer.renew();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("McBusinessObjectsPrincipal [token=");
		// The token and session are printed as "***". Only whether they are null is visible, and
		// the user and CMS names are left out.
		builder.append(token == null ? "null" : "***");
		builder.append(", serializedSession=");
		builder.append(serializedSession == null ? "null" : "***");
		builder.append(", preferedViewingLocale=");
		builder.append(preferedViewingLocale);
		builder.append(", expirer=");
		builder.append(expirer);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same three fields as equals, so equal principals hash alike.
		result = prime * result + (preferedViewingLocale.isNone() ? 0 : preferedViewingLocale.get().hashCode());
		result = prime * result + ((serializedSession == null) ? 0 : serializedSession.hashCode());
		result = prime * result + ((token == null) ? 0 : token.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		McBusinessObjectsPrincipal other = (McBusinessObjectsPrincipal) obj;
		// Two empty locales match. An empty and a set locale never match.
		if (preferedViewingLocale.isNone()) {
			if (other.preferedViewingLocale.isDefined()) return false;
		} else if (other.preferedViewingLocale.isNone() || !preferedViewingLocale.get().equals(other.preferedViewingLocale.get())) return false;
		if (serializedSession == null) {
			if (other.serializedSession != null) return false;
		} else if (!serializedSession.equals(other.serializedSession)) return false;
		if (token == null) {
			if (other.token != null) return false;
		} else if (!token.equals(other.token)) return false;
		return true;
	}
}
