/*
 * A resource cache built from sub-caches that an injected factory creates; one shared inner
 * listener is registered on each sub-cache. Bulk operations run between collectCacheInvalidations
 * and fireCollectedCacheInvalidations. Invalidations the sub-caches report during the loop are
 * gathered into a set and re-fired to this cache's listeners once per distinct type afterwards.
 * Subclasses do the routing of fetch and store; fetchOpt and isCached are built on fetch.
 */
package com.zalralix.api.cache;

import com.zalralix.api.McResourceNotFoundException;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McOpt;
import com.zalralix.util.MeResourceType;
import com.zalralix.util.MiFileDescriptor;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.caching.MiCacheControl;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class McMultipleResourceCaches extends McMultipleCacheBase<MiKey, MiResourceCache> implements MiResourceCache {

	private final MiFactory cacheFactory;

	/**
	 * A synchronized set backs the typed listener view. fireCacheInvalidate copies it under its
	 * lock, so listeners can be added or removed while a notification is running.
	 */
	private final Set<MiListener> listenerSet = Collections.synchronizedSet(new HashSet<MiListener>());
	private final MiSet<MiListener> listeners = McTypeSafe.convertSet(listenerSet);
	private final MultipleResourceCacheListener cacheListener;

	/**
	 * Holds the most recent configuration given to either setter and starts as a fresh
	 * McClientConfigurationData.
	 */
	private MiClientConfigurationData cacheConfiguration;

	protected McMultipleResourceCaches(final String cacheName, final MiFactory cacheFactory) {
		super(cacheName);
		cacheListener = new MultipleResourceCacheListener();
		cacheConfiguration = new McClientConfigurationData();
		this.cacheFactory = cacheFactory;
	}

	@Override
	protected MiResourceCache createCache(final MiKey cacheKey) {
		// Each sub-cache is named after this cache with the key's string form in parentheses.
		// Registering the shared listener routes its invalidations through the collect-and-fire
		// logic below.
		final MiResourceCache cache = this.cacheFactory.create(String.format("%s(%s)", getCacheName(), cacheKey.asString()));
		cache.addListener(this.cacheListener);
		return cache;
	}

	@Override
	public void invalidate() {
		// finally makes sure collection ends and the gathered events are fired even if a sub-cache
		// throws. Without it, later invalidations would keep being absorbed into the set and never
		// sent.
		cacheListener.collectCacheInvalidations();
		try {
			for (final MiResourceCache cache : getCaches().valuesTS()) {
				cache.invalidate();
			}
		}
		finally {
			cacheListener.fireCollectedCacheInvalidations();
		}
	}

	@Override
	public void invalidate(final MeResourceType type) {
		cacheListener.collectCacheInvalidations();
		try {
			for (final MiResourceCache cache : getCaches().valuesTS()) {
				cache.invalidate(type);
			}
		}
		finally {
			cacheListener.fireCollectedCacheInvalidations();
		}
	}

	@Override
	public MiClientConfigurationData getCacheConfigurationData() {
		return cacheConfiguration;
	}

	@Override
	public void setInitialCacheConfiguration(final MiClientConfigurationData initialCacheConfiguration) {
		cacheListener.collectCacheInvalidations();
		try {
			for (final MiResourceCache cache : getCaches().valuesTS()) {
				cache.setInitialCacheConfiguration(initialCacheConfiguration);
			}
			// Recorded only after every sub-cache accepted the configuration; if one throws, the
			// previous value is kept.
			cacheConfiguration = initialCacheConfiguration;
		}
		finally {
			cacheListener.fireCollectedCacheInvalidations();
		}
	}

	@Override
	public void setCacheConfiguration(final MiClientConfigurationData newCacheConfiguration) {
		cacheListener.collectCacheInvalidations();
		try {
			for (final MiResourceCache cache : getCaches().valuesTS()) {
				cache.setCacheConfiguration(newCacheConfiguration);
			}
			cacheConfiguration = newCacheConfiguration;
		}
		finally {
			cacheListener.fireCollectedCacheInvalidations();
		}
	}

	@Override
	public MiOpt<McFileResource> fetchOpt(final MiFileDescriptor resource) {
		try {
			// Any exception, not only not-found, results in none.
			return McOpt.opt(fetch(resource));
		}
		catch (final Exception e) {
			return McOpt.none();
		}
	}

	@Override
	public MiOpt<MiCacheControl> getEmbeddedCache() {
		return McOpt.none();
	}

	@Override
	public boolean isCached(final MiFileDescriptor resourceDescriptor) {
		try {
			// Only not-found maps to false; other exceptions propagate. In McLocalizingCache a
			// fetch can localize and store a copy, so this check may add entries.
			fetch(resourceDescriptor);
			return true;
		}
		catch (final McResourceNotFoundException e) {
			return false;
		}
	}

	@Override
	public void disable() {
		for (final MiResourceCache cache : getCaches().valuesTS()) {
			cache.disable();
		}
	}

	@Override
	public void enable() {
		for (final MiResourceCache cache : getCaches().valuesTS()) {
			cache.enable();
		}
	}

	@Override
	public boolean isEmpty() {
		// Returns true when there are no sub-caches. &= still asks every sub-cache.
		boolean isEmpty = true;
		for (final MiResourceCache cache : getCaches().valuesTS()) {
			isEmpty &= cache.isEmpty();
		}
		return isEmpty;
	}

	@Override
	public void addListener(final MiListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(final MiListener listener) {
		listeners.removeTS(listener);
	}

	private void fireCacheInvalidate(final MiOpt<MeResourceType> type) {
		final List<MiListener> snapshot;
		synchronized (listenerSet) {
			snapshot = new ArrayList<>(listenerSet);
		}
		for (final MiListener listener : snapshot) {
			listener.cacheInvalidated(type);
		}
	}

	/**
	 * none stands for "all types" in invalidation events.
	 */
	private static final MiOpt<MeResourceType> ALL_TYPES = McOpt.none();

	private final class MultipleResourceCacheListener implements MiListener {

		/**
		 * null means no bulk operation is collecting, so events are forwarded at once. Guarded by
		 * this listener's monitor.
		 */
		private Set<MiOpt<MeResourceType>> invalidationTypeSet = null;

		synchronized void collectCacheInvalidations() {
			if (invalidationTypeSet == null) {
				invalidationTypeSet = new HashSet<>();
			}
		}

		synchronized void fireCollectedCacheInvalidations() {
			if (invalidationTypeSet != null) {
				// An all-types entry covers the specific ones, so a single event is sent. For
				// example, a collected set holding DICT and none fires only none.
				if (!invalidationTypeSet.contains(ALL_TYPES)) {
					for (final MiOpt<MeResourceType> type : invalidationTypeSet) {
						fireCacheInvalidate(type);
					}
				}
				else {
					fireCacheInvalidate(ALL_TYPES);
				}
				// Clearing ends collection. A nested collectCacheInvalidations reuses the existing
				// set, and the first fire empties it.
				invalidationTypeSet = null;
			}
		}

		synchronized boolean addInvalidatedType(final MiOpt<MeResourceType> type) {
			if (invalidationTypeSet != null) {
				invalidationTypeSet.add(type);
				return true;
			}
			return false;
		}

		@Override
		public void cacheInvalidated(final MiOpt<MeResourceType> type) {
			// Outside a bulk operation the event is passed straight to this cache's listeners.
			if (!addInvalidatedType(type)) {
				fireCacheInvalidate(type);
			}
		}

	}

}
