package com.zalralix.util.caching;

import com.zalralix.util.MiOpt;
import com.zalralix.util.collections.MiRichIterable;

import java.util.Map;

/**
 * Thread-safe cache map whose initializers may throw E.
 */
public interface MiCacheMapWithException<K, V, E extends Throwable> {

	/** Listener for cache hits and misses. */
	interface CacheEventCallback {

		void hit();

		void miss();

		/** Called when the cache is cleared. */
		void reset();
	}

	/** Cached value of key, or none. */
	MiOpt<V> get(K key);

	/** Cached value of key; on a miss the value is created by initializer and cached. */
	V get(K key, MiCacheMapInitializerWithException<V, E> initializer) throws E;

	/** Creates the value of key by initializer and caches it; returns the previously cached value. */
	MiOpt<V> put(K key, MiCacheMapInitializerWithException<V, E> initializer) throws E;

	/** Snapshot of the entries currently cached. */
	MiRichIterable<Map.Entry<K, V>> currentEntrySet();

	/** Snapshot of the values currently cached. */
	MiRichIterable<V> currentValues();

	/** Removes key; true if a value was cached for it. */
	boolean remove(K key);

	boolean isEmpty();

	int size();

	void clear();

	/** Registers the listener for hits and misses (replacing any previous one). */
	void setCacheEventCallback(CacheEventCallback callback);
}
