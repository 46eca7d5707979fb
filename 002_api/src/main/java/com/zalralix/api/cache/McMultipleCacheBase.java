/*
 * Maps keys to sub-caches of one kind and creates each missing sub-cache through the subclass's
 * createCache the first time obtainCache is asked for it. The backing map is concurrent. Only
 * obtainCache takes this object's lock, so reads, removals and clear run without it.
 */
package com.zalralix.api.cache;

import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Helper class that handles several caches of the same type */
public abstract class McMultipleCacheBase<KeyType, CacheType> {

	private volatile MiMap<KeyType, CacheType> caches = McTypeSafe.convertMap(new ConcurrentHashMap<KeyType, CacheType>());

	private final String cacheName;

	protected McMultipleCacheBase(final String cacheName) {
		this.cacheName = cacheName;
	}

	/**
	 * Subclasses get a read-only view; new entries are added only through obtainCache.
	 */
	protected MiMap<KeyType, CacheType> getCaches() {
		return McTypeSafe.unmodifiableMap(this.caches);
	}

	protected abstract CacheType createCache(final KeyType cacheKey);

	public boolean hasCache(final KeyType locale) {
		return caches.containsKeyTS(locale);
	}

	public Set<KeyType> getCacheKeys() {
		return caches.keySet();
	}

	public boolean removeCache(final KeyType locale) {
		return caches.removeTS(locale).isDefined();
	}

	/**
	 * Check and insert happen under one lock, so concurrent callers asking for a new key share a
	 * single instance. A null from createCache would not be kept and would be recreated on every
	 * call.
	 */
	public synchronized CacheType obtainCache(final KeyType locale) {
		CacheType cache = caches.getElseTS(locale, null);
		if (cache == null) {
			cache = createCache(locale);
			caches.putTS(locale, cache);
		}
		return cache;
	}

	public void clear() {
		caches.clear();
	}

	public String getCacheName() {
		return cacheName;
	}

	@Override
	public String toString() {
		return String.format("McMultipleCacheBase [name=%s, caches=%s]", cacheName, caches.keySet());
	}

}
