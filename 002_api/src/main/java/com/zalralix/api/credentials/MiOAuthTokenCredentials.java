/*
 * User credentials carrying an OAuth access token and optional refresh token.
 */
package com.zalralix.api.credentials;

import com.zalralix.util.MiOpt;

public interface MiOAuthTokenCredentials extends MiUserCredentials {
	public String getAccessToken();

	public MiOpt<String> getRefreshToken();
}
