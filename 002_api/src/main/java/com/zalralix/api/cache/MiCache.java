/*
 * Key/value cache with storing, lookup and an optional embedded cache, plus cache control.
 */
package com.zalralix.api.cache;

import com.zalralix.util.MiOpt;

public interface MiCache<K, V> extends MiCacheControl {

	void store(K key, V val);

	boolean isCached(K key);

	MiOpt<V> fetch(K key);

	MiOpt<MiCache<K, V>> getEmbeddedCache();
}
