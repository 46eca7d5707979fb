package com.zalralix.api.credentials;

/**
 * The answer to a password reset offered with a one-time password request: the login name and
 * the new password. Complete when neither is empty.
 */
public class McPasswordResetCredentials implements MiUserCredentials {

	private static final long serialVersionUID = 1L;

	private final String loginName;
	private final String newPassword;

	public McPasswordResetCredentials(final String loginName, final String newPassword) {
		this.loginName = loginName;
		this.newPassword = newPassword;
	}

	@Override
	public String getLoginName() {
		return this.loginName;
	}

	public String getNewPassword() {
		return this.newPassword;
	}

	@Override
	public boolean isComplete() {
		return (this.loginName != null) && !this.loginName.isEmpty() && (this.newPassword != null) && !this.newPassword.isEmpty();
	}

	@Override
	public String toString() {
		// The new password is never printed.
		return "McPasswordResetCredentials [loginName=" + this.loginName + "]";
	}

}
