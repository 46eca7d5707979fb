package com.zalralix.api.security;

import com.zalralix.util.timeout.McFixedExpirable;
import com.zalralix.util.timeout.MiExpirable;

import java.io.Serializable;
import java.security.Principal;

/**
 * A Principal to indicate that the connected user uses the People Planner.
 * The getName method returns a string containing the internal token.
 * It also implements MiExpirable, so that expiration can be tracked.
 */
public class McPeoplePlannerPrincipal implements Principal, Serializable, MiExpirable {
	private static final long serialVersionUID = 1L;
	private String token;
	private MiExpirable expirer;

	/**
	 * validTime is handed to McFixedExpirable, which defines its unit and meaning.
	 */
	public McPeoplePlannerPrincipal(String token, long validTime) {
		this.token = token;
		this.expirer = new McFixedExpirable(validTime);
	}

	public String getToken() {
		return token;
	}

	@Override
	public String getName() {
		// The name embeds the token, e.g. token "abc" gives "PeoplePlanner(abc)".
		return String.format("PeoplePlanner(%s)", token);
	}

	@Override
	public boolean isExpired() {
		return expirer.isExpired();
	}

	@Override
	public long getValidTime() {
		return expirer.getValidTime();
	}

	/**
	 * Token and expiry tracker are replaced together, so the old expiry no longer applies.
	 */
	public void renew(String newToken, long validTime) {
		this.token = newToken;
		this.expirer = new McFixedExpirable(validTime);
	}
}
