package com.zalralix.api.roe.utils;

import com.zalralix.api.McCallException;
import com.zalralix.api.MiUserLease;
import com.zalralix.api.credentials.MiResolvedLoginCredentials;
import com.zalralix.api.credentials.MiUserCredentials;
import com.zalralix.util.errorhandling.McError;

/**
 * ROE specific credential utilities.
 */
public final class McRoeCredentialUtils {
	private McRoeCredentialUtils() {}

	/**
	 * Returns the user name of the resolved login credentials of the given user lease.
	 */
	public static String getUserName(MiUserLease userLease) throws McCallException {
		// Only resolved login credentials carry user information; any other credentials type
		// raises McError instead of returning a name.
		final MiUserCredentials userCredentials = userLease.get().getCredentials();
		if (userCredentials instanceof MiResolvedLoginCredentials) {
			final MiResolvedLoginCredentials loginCredentials = (MiResolvedLoginCredentials)userCredentials;
			return loginCredentials.getUserInformation().getUserName();
		} else { // should never happen
			throw McError.create("User lease unexpectedly not resolved");
		}
	}
}
