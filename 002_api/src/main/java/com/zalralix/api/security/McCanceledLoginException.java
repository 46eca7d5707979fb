/*
 * A final LoginException subtype with only a no-message and a message constructor.
 */
package com.zalralix.api.security;

import javax.security.auth.login.LoginException;

public final class McCanceledLoginException extends LoginException {

	private static final long serialVersionUID = 1L;

	public McCanceledLoginException() {
		super();
	}

	public McCanceledLoginException(String cause) {
		super(cause);
	}
}
