package com.zalralix.api.cache;

/**
 * Enabling and disabling keep cached values. Invalidating keeps the current enabled or disabled
 * state.
 */
public interface MiCacheHandler {
	/**
	 * @return true if the cache is enabled and false otherwise.
	 */
	boolean isEnabled();

	/**
	 * Enables the cache. Any previous cached values will still be present.
	 */
	void enable();

	/**
	 * Disables the cache. Any previous cached values will still be present.
	 * However, the cache will no longer provide any requested values when fetching them,
	 * nor allow any new values to be cached.
	 */
	void disable();

	/**
	 * Invalidates the cache. Cache remains disabled/enabled as before invalidation.
	 */
	void invalidate();

	/**
	 * @return true if the underlying cache is empty and false otherwise
	 */
	boolean isEmpty();

	/**
	 * @return the resource cache
	 */
	MiResourceCache getResourceCache();
}
