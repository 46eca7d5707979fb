package com.zalralix.api.security.response;

import com.zalralix.util.McKey;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;

/**
 * The content of this class, and specifically the String containing the Zalralix api access token, might contain values
 * that at least should be protected similarly to user credentials.
 */
public class McOAuthLogin {

	private final String accessToken;
	private final String refreshToken;
	private final String expiresIn;
	private final MiText error;

	public McOAuthLogin(final String accessToken, final String refreshToken, final String expiresIn) {
		this(accessToken, refreshToken, expiresIn, McText.undefined());
	}

	/**
	 * On a failed login all three token strings are empty, so callers must check isLoginSuccessful
	 * before using them.
	 */
	public McOAuthLogin(final MiText error) {
		this("", "", "", error);
	}

	private McOAuthLogin(final String accessToken, final String refreshToken, final String expiresIn, final MiText error) {
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.expiresIn = expiresIn;
		this.error = error;
	}

	/**
	 * Success depends only on the error text being empty, not on the token values.
	 */
	public boolean isLoginSuccessful() {
		return error.isEmpty();
	}

	public MiKey getAccessToken() {
		return McKey.key(this.accessToken);
	}

	public MiKey getRefreshToken() {
		return McKey.key(refreshToken);
	}

	public MiKey getExpiresIn() {
		return McKey.key(expiresIn);
	}

	public MiText getError() {
		return error;
	}

	@Override
	public String toString() {
		// Only the error is printed; the access token is masked and the refresh token and expiry are
		// left out.
		return new StringBuilder("McOAuthLogin [accessToken=")
				.append("***")
				.append(", error=").append(error)
				.append("]").toString();
	}
}
