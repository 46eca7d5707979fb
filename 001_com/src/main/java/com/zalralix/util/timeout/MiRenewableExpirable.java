package com.zalralix.util.timeout;

/**
 * Expirable whose validity period can be restarted.
 */
public interface MiRenewableExpirable extends MiExpirable {

	/** Restarts the validity period. */
	void renew();
}
