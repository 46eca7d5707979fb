package com.zalralix.util.caching;

import java.util.function.Supplier;

/**
 * Creates the value of a cache entry, possibly throwing E, and decides how the cache holds the
 * created value.
 */
public interface MiCacheMapInitializerWithException<T, E extends Throwable> {

	/** Creates the value to cache. */
	T initialize() throws E;

	/**
	 * Holder under which the cache keeps value; the holder answers null once the value is no
	 * longer held. By default the value is held strongly.
	 */
	default Supplier<T> hold(T value) {
		return () -> value;
	}
}
