package com.zalralix.api.credentials;

/**
 * User name and password for the OAuth password grant. Complete when neither is empty.
 */
public class McOAuthCredentials implements MiUserCredentials {

	private static final long serialVersionUID = 1L;

	private final String username;
	private final String password;

	public McOAuthCredentials(final String username, final String password) {
		this.username = username;
		this.password = password;
	}

	@Override
	public String getLoginName() {
		return this.username;
	}

	public String getUsername() {
		return this.username;
	}

	public String getPassword() {
		return this.password;
	}

	@Override
	public boolean isComplete() {
		return (this.username != null) && !this.username.isEmpty() && (this.password != null) && !this.password.isEmpty();
	}

	@Override
	public String toString() {
		// The password is never printed.
		return "McOAuthCredentials [username=" + this.username + "]";
	}

}
