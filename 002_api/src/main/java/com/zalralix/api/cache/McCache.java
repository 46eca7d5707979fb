/*
 * Keeps key/value pairs in a map and answers lookups only while enabled. store and isCached act on
 * the map regardless of the enabled flag, but fetch returns none unless isEnabled holds. isEnabled
 * requires this cache's own flag and, when one is given, the embedding cache state to be enabled
 * as well. enable and disable only set the flag and log it.
 */
package com.zalralix.api.cache;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.collections.McLruHashMap;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Implementation of an in-memory cache {@link MiCache}
 */
public class McCache<K, V> implements MiCache<K, V> {

	private final MiMap<K, V> inMemoryCache;
	private static final Logger logger = LoggerFactory.getLogger(McCache.class);
	private boolean isEnabled;
	/**
	 * Optional state of an enclosing cache; when defined, its isEnabled also gates fetch here.
	 */
	private MiOpt<MiCacheState> embeddingCacheStateOpt;

	/**
	 * Routes the flag through enable or disable so the starting state is logged like any later
	 * change.
	 */
	private McCache(final MiMap<K, V> map, final MiOpt<MiCacheState> embeddingCacheState, final boolean isEnabled) {
		this.inMemoryCache = map;
		this.embeddingCacheStateOpt = embeddingCacheState;
		if (isEnabled) {
			enable();
		} else {
			disable();
		}
	}

	public McCache(final MiMap<K, V> map) {
		this(map, McOpt.<MiCacheState> none(), true);
	}

	/**
	 * Wraps a new McLruHashMap built from maxElements in Collections.synchronizedMap, so each
	 * single map call is serialized across threads.
	 */
	public McCache(final int maxElements, final MiOpt<MiCacheState> embeddingCacheState, final boolean isEnabled) {
		this(McTypeSafe.convertMap(Collections.synchronizedMap(new McLruHashMap(true, maxElements))), embeddingCacheState, isEnabled);
	}

	@Override
	public synchronized void invalidate() {
		if (logger.isDebugEnabled()) {
			logger.debug("Memory-cache clear");
		}
		// Clears entries only; the enabled flag is left as it is.
		this.inMemoryCache.clear();
	}

	@Override
	public boolean isCached(final K key) {
		return this.inMemoryCache.containsKeyTS(key);
	}

	@Override
	public void store(final K key, final V val) {
		if (logger.isTraceEnabled()) {
			logger.trace("Memory-cache store: {}", key);
		}
		this.inMemoryCache.putTS(key, val);
	}

	@Override
	public MiOpt<V> fetch(final K key) {
		if (isEnabled()) {
			if (logger.isTraceEnabled()) {
				logger.trace("Memory-cache fetch: {}", key);
			}
			return fetchAlways(key);
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Memory-cache miss: {}", key);
			}
			return McOpt.none();
		}
	}

	/**
	 * Reads the map without consulting the enabled flag: containsKeyTS decides hit or miss, and
	 * the value from getTS is wrapped in McOpt.opt.
	 */
	private MiOpt<V> fetchAlways(final K key) {
		if (isCached(key)) {
			if (logger.isTraceEnabled()) {
				logger.trace("Memory-cache fetch: {}", key);
			}
			return McOpt.opt(this.inMemoryCache.getTS(key));
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Memory-cache miss: {}", key);
			}
			return McOpt.none();
		}
	}

	@Override
	public boolean isEmpty() {
		return this.inMemoryCache.isEmpty();
	}

	private void logEnableness() {
		if (isEnabled()) {
			if (logger.isDebugEnabled()) {
				logger.debug("Memory-cache is enabled");
			}
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Memory-cache is disabled");
			}
		}
	}

	@Override
	public void enable() {
		this.isEnabled = true;
		logEnableness();
	}

	@Override
	public void disable() {
		this.isEnabled = false;
		logEnableness();
	}

	@Override
	public boolean isEnabled() {
		// Enabled only if this cache is enabled and the embedding cache state, when present, is enabled too.
		if (this.isEnabled && (!this.embeddingCacheStateOpt.isDefined() || this.embeddingCacheStateOpt.get().isEnabled())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public MiOpt<MiCache<K, V>> getEmbeddedCache() {
		return McOpt.none();
	}

}
