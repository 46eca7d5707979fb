/*
 * Holds only a nested Account view of one OTP account's stored data.
 */
package com.zalralix.api.security;

public interface MiZalralixOTP {
	public interface Account {
		String getName();
		byte[] getSecretKey();
		long getLastSuccess();
		long getLastFailure();
		int getFailureCount();
	}
	
}
