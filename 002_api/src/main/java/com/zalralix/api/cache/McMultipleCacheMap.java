/*
 * Presents several cache maps as one MiCacheMap. The active map is chosen by the supplier's key on
 * each call, and a default map under an undefined key serves as fallback. Reads check the active
 * map, then the default; put, listings and size use only the active map, while remove and isEmpty
 * cover both. A callback set on this object is pushed to existing maps and given to maps created
 * later.
 */
package com.zalralix.api.cache;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.caching.McCacheMap;
import com.zalralix.util.caching.MiCacheMap;
import com.zalralix.util.caching.MiCacheMapInitializerWithException;
import com.zalralix.util.caching.MiCacheMapWithException;
import com.zalralix.util.collections.MiRichIterable;

import java.util.Map;
import java.util.function.Supplier;

public class McMultipleCacheMap<KeyType, CacheType> extends McMultipleCacheBase<MiKey, MiCacheMap<KeyType, CacheType>> implements MiCacheMap<KeyType, CacheType> {

	/**
	 * This is also the key the one-argument constructor's supplier returns, so in that case the
	 * active map and the default map are the same map.
	 */
	public static final MiKey DEFAULT_CACHE_KEY = McKey.undefined();

	private final Supplier<MiKey> cacheKeySupplier;

	private volatile MiCacheMapWithException.CacheEventCallback cacheEventCallback;

	private MiCacheMap<KeyType, CacheType> defaultCache() {
		return obtainCache(DEFAULT_CACHE_KEY);
	}

	/**
	 * The supplier is asked on every call, so the active map changes whenever its result changes.
	 */
	protected MiKey getCacheKey() {
		return this.cacheKeySupplier.get();
	}

	@Override
	protected MiCacheMap<KeyType, CacheType> createCache(MiKey cacheKey) {
		MiCacheMap<KeyType, CacheType> cache = McCacheMap.create();
		// The volatile field is read once, so the null check and setCacheEventCallback use the
		// same value.
		MiCacheMapWithException.CacheEventCallback cb = this.cacheEventCallback;
		if (cb != null)
			cache.setCacheEventCallback(cb);
		return cache;
	}

	protected McMultipleCacheMap(String cacheName) {
		this(cacheName, () -> DEFAULT_CACHE_KEY);
	}

	public McMultipleCacheMap(String cacheName, Supplier<MiKey> cacheKeySupplier) {
		super(cacheName);
		this.cacheKeySupplier = cacheKeySupplier;
	}

	public boolean hasCache() {
		return hasCache(getCacheKey());
	}

	public MiCacheMap<KeyType, CacheType> obtainCache() {
		return obtainCache(getCacheKey());
	}

	/**
	 * On a miss in both the active and default maps, the value is initialized in the active map
	 * only; this path never fills the default map.
	 */
	@Override public CacheType get(KeyType key, MiCacheMapInitializerWithException<CacheType, Error> cacheInitializer) throws Error {
		MiOpt<CacheType> val = get(key);
		if (val.isDefined())
			return val.get();
		else
			return obtainCache().get(key, cacheInitializer);
	}

	@Override public MiOpt<CacheType> get(KeyType key) {
		MiOpt<CacheType> opt = obtainCache(getCacheKey()).get(key);
		if (opt.isDefined()) return opt;
		return defaultCache().get(key);
	}

	@Override public MiOpt<CacheType> put(KeyType key, MiCacheMapInitializerWithException<CacheType, Error> cacheInitializer) throws Error {
		return obtainCache().put(key, cacheInitializer);
	}

	@Override public MiRichIterable<Map.Entry<KeyType, CacheType>> currentEntrySet() {
		return obtainCache().currentEntrySet();
	}

	@Override public MiRichIterable<CacheType> currentValues() {
		return obtainCache().currentValues();
	}

	@Override public boolean remove(KeyType key) {
		// Non-short-circuit | tries both maps even after the first succeeds; the result is true if
		// either removed the key.
		return obtainCache().remove(key) | defaultCache().remove(key);
	}

	@Override public boolean isEmpty() {
		// & evaluates both sides; the result is true only when both maps are empty.
		return obtainCache().isEmpty() & defaultCache().isEmpty();
	}

	/**
	 * Counts only the active map, so size can be 0 while isEmpty is false if the default map holds
	 * entries.
	 */
	@Override public int size() {
		return obtainCache().size();
	}

	@Override public void setCacheEventCallback(MiCacheMapWithException.CacheEventCallback cb) {
		// Maps that already exist get the callback here. Maps created later get it in createCache.
		this.cacheEventCallback = cb;
		this.getCaches().values().forEach((c) -> c.setCacheEventCallback(cb));
	}

}
