package com.zalralix.util.timeout;

/**
 * Something that is valid for a limited time.
 */
public interface MiExpirable {

	/** True once the validity period has passed. */
	boolean isExpired();

	/**
	 * Time (milliseconds since the epoch) until which this is valid; by default 0 once expired and
	 * Long.MAX_VALUE before.
	 */
	default long getValidTime() {
		return isExpired() ? 0L : Long.MAX_VALUE;
	}
}
