package com.zalralix.api.security;

/**
 * A {@link McZalralixUserPrincipalCallback} that also tells whether the user may reset the password.
 */
public class McZalralixPasswordChallengeCallback extends McZalralixUserPrincipalCallback {

	private static final long serialVersionUID = 1L;
	private final boolean allowResetPassword; // Default is false, return true if you allow user to reset password

	public McZalralixPasswordChallengeCallback() {
		this.allowResetPassword = false;
	}

	public McZalralixPasswordChallengeCallback(boolean allowResetPassword) {
		this.allowResetPassword = allowResetPassword;
	}

	public boolean allowResetPassword() {
		return this.allowResetPassword;
	}

}
