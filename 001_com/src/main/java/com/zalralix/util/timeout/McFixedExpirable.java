/*
 * Stores an absolute expiry time in milliseconds at construction and compares the clock against
 * it.
 */
package com.zalralix.util.timeout;

import java.io.Serializable;

/**
 * Expires validTime milliseconds after its creation; Long.MAX_VALUE never expires.
 */
public class McFixedExpirable implements MiExpirable, Serializable {
	private static final long serialVersionUID = 1L;

	private final long validUntil;

	public McFixedExpirable(long validTime) {
		this.validUntil = validUntil(System.currentTimeMillis(), validTime);
	}

	/** start + validTime, Long.MAX_VALUE on overflow. */
	static long validUntil(long start, long validTime) {
		final long end = start + validTime;
		// Only a positive validTime can wrap past Long.MAX_VALUE. For example, start 1000 with
		// validTime Long.MAX_VALUE clamps to Long.MAX_VALUE, which isExpired never passes.
		return ((validTime > 0) && (end < start)) ? Long.MAX_VALUE : end;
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
		return "McFixedExpirable[validUntil=" + validUntil + "]";
	}
}
