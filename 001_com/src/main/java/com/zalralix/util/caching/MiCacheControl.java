package com.zalralix.util.caching;

/**
 * State and control of a cache.
 */
public interface MiCacheControl {

	/** Drops all cached entries. */
	void invalidate();

	void enable();

	void disable();

	/** True if nothing is cached. */
	boolean isEmpty();

	boolean isEnabled();
}
