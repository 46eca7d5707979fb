package com.zalralix.util.typesafe;

import com.zalralix.util.MiOpt;

/**
 * Map from a key to the list of values put under it (in insertion order).
 */
public interface MiMultiMap<K, V> {

	/** Appends value to the list stored under key. */
	void put(K key, V value);

	/** Values put under key, none if the key was never put. */
	MiOpt<MiList<V>> get(K key);

	MiSet<K> keys();

	/** One value list per key. */
	MiCollection<MiList<V>> values();
}
