/*
 * Immutable holder of an OAuth access token and an optional refresh token; it carries no login
 * name, returning an empty string instead, and always reports itself complete.
 */
package com.zalralix.api.credentials;

import com.zalralix.util.MiOpt;

public class McOAuthTokenCredentials implements MiOAuthTokenCredentials {

	private static final long serialVersionUID = 1L;

	private final String accessToken;
	private final MiOpt<String> refreshToken;

	public McOAuthTokenCredentials(final String accessToken, final MiOpt<String> refreshToken) {
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
	}

	@Override
	public String getLoginName() {
		return "";
	}

	@Override
	public boolean isComplete() {
		return true;
	}

	@Override
	public String getAccessToken() {
		return this.accessToken;
	}

	@Override
	public MiOpt<String> getRefreshToken() {
		return this.refreshToken;
	}

}
