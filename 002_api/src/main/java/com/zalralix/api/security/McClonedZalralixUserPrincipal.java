package com.zalralix.api.security;

import com.zalralix.api.credentials.MiReconnectCredentials;

import java.security.Principal;

/**
 * Principal that wraps a user principal built by cloneUserPrincipal. Its name is taken from the
 * wrapped principal.
 */
public final class McClonedZalralixUserPrincipal implements Principal {

	private final McZalralixUserPrincipal userPrincipal;

	private McClonedZalralixUserPrincipal(McZalralixUserPrincipal userPrincipal) {
		this.userPrincipal = userPrincipal;
	}

	/**
	 * Clone a Zalralix user principal using the given reconnect credentials.
	 *
	 * @param userPrincipal
	 *          a user principal
	 * @param reconnectCredentials
	 *          reconnect credentials to be associated with the cloned user principal
	 * @return the cloned Zalralix user principal
	 */
	public static McClonedZalralixUserPrincipal cloneUserPrincipal(McZalralixUserPrincipal userPrincipal, MiReconnectCredentials reconnectCredentials) {
		// The wrapped principal is a new user principal built from the given one and the reconnect
		// credentials, not the given instance itself.
		return new McClonedZalralixUserPrincipal(new McZalralixUserPrincipal(reconnectCredentials, userPrincipal));
	}

	public McZalralixUserPrincipal getUserPrincipal() {
		return userPrincipal;
	}

	@Override
	public String getName() {
		return userPrincipal.getName();
	}

}
