/*
 * Empty credentials that identify a user only by network username and domain. The login name is
 * formatted as user@domain, and the credentials report themselves as complete.
 */
package com.zalralix.api.credentials;

import com.zalralix.api.security.MiNetworkUsername;

public final class McEmptyNetworkUsernameCredentials extends McEmptyCredentials {
	private static final long serialVersionUID = 1L;
	
	private final MiNetworkUsername networkUsername;

	public McEmptyNetworkUsernameCredentials(MiNetworkUsername networkUsername) {
		super(formatLoginName(networkUsername));
		this.networkUsername = networkUsername;
	}
	
	public MiNetworkUsername getNetworkUsername() {
		return networkUsername;
	}

	@Override
	public boolean isComplete() {
		return true;
	}

	public static String formatLoginName(MiNetworkUsername networkUsername) {
		// For user "user1" in domain "EXAMPLE" this gives "user1@EXAMPLE".
		return String.format("%s@%s", networkUsername.getUserName(), networkUsername.getDomainName());
	}
}
