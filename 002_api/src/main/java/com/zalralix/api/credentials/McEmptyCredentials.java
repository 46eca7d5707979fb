package com.zalralix.api.credentials;

/**
 * Credentials that carry only a login name and no secret; incomplete unless a subclass says
 * otherwise.
 */
public class McEmptyCredentials implements MiUserCredentials {

	private static final long serialVersionUID = 1L;

	private final String loginName;

	public McEmptyCredentials(final String loginName) {
		this.loginName = loginName;
	}

	@Override
	public String getLoginName() {
		return this.loginName;
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [loginName=" + this.loginName + "]";
	}

}
