/*
 * Recomputes an absolute expiry time on each renew, using the overflow clamp of
 * McFixedExpirable.validUntil.
 */
package com.zalralix.util.timeout;

import java.io.Serializable;

/**
 * Expires validTime milliseconds after its creation or its last renew().
 */
public class McRenewableExpirable implements MiRenewableExpirable, Serializable {
	private static final long serialVersionUID = 1L;

	private final long validTime;
	/**
	 * Volatile so that a renew in one thread is seen by isExpired in other threads.
	 */
	private volatile long validUntil;

	public McRenewableExpirable(long validTime) {
		this.validTime = validTime;
		// validTime must be assigned before this call, which sets the first expiry.
		renew();
	}

	@Override
	public void renew() {
		this.validUntil = McFixedExpirable.validUntil(System.currentTimeMillis(), validTime);
	}

	@Override
	public boolean isExpired() {
		return System.currentTimeMillis() > validUntil;
	}

	@Override
	public long getValidTime() {
		return validUntil;
	}

	@Override
	public String toString() {
		return "McRenewableExpirable[validTime=" + validTime + ", validUntil=" + validUntil + "]";
	}
}
