/*
 * Adds renewable expiry to the OAuth principal by passing isExpired and renew to a
 * McRenewableExpirable built from validTime in the constructor, so each principal keeps its own
 * expiry state. toString appends that expirer's text to the base description.
 */
package com.zalralix.api.security;

import com.zalralix.util.MiKey;
import com.zalralix.util.timeout.McRenewableExpirable;
import com.zalralix.util.timeout.MiRenewableExpirable;

public class McKonaPrincipal extends McAbstractOAuthPrincipal implements MiRenewableExpirable {

	/** Default serial version UID. */
	private static final long serialVersionUID = 1L;
	private final MiRenewableExpirable expirer;

	public McKonaPrincipal(MiKey clientID, MiKey accessToken, MiKey refreshToken, long validTime) {
		super(clientID, accessToken, refreshToken);
		this.expirer = new McRenewableExpirable(validTime);
	}

	@Override
	public boolean isExpired() {
		return this.expirer.isExpired();
	}

	@Override
	public void renew() {
		this.expirer.renew();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append(", expirer=[");
		sb.append(this.expirer);
		sb.append("]");
		return sb.toString();
	}
}
