/*
 * In-memory resource cache that keeps each resource in a cache map keyed by its resource key,
 * wrapped by a softCache initializer. The base class handles configuration tracking, bundling and
 * listener events. This class stores and looks up entries and removes them on invalidation. A
 * factory creates one instance per cache name, and two system properties choose partial
 * invalidation and cache metrics.
 */
package com.zalralix.api.cache;

import com.zalralix.api.McResourceNotFoundException;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McFileResource.MeType;
import com.zalralix.util.MeResourceType;
import com.zalralix.util.MiFileDescriptor;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiReference;
import com.zalralix.util.caching.McCacheInitializers;
import com.zalralix.util.caching.McCacheMap;
import com.zalralix.util.caching.MiCacheMap;
import com.zalralix.util.caching.MiCacheMapInitializer;
import com.zalralix.util.configuration.McSystemProperty;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McResourceMemoryCache extends McResourceCacheBase {
	private final static Logger logger = LoggerFactory.getLogger(McResourceMemoryCache.class);
	public static final class McFactory implements MiResourceCache.MiFactory {
		public static final MiResourceCache.MiFactory INSTANCE = new McFactory();

		private McFactory() {}

		@Override
		public MiResourceCache create(String cacheName) {
			return new McResourceMemoryCache(cacheName);
		}
	}

	/**
	 * The property disables the feature, so it is negated: when the property is unset, partial
	 * invalidation is on.
	 */
	private static final boolean PARTIAL_INVALIDATION = !McSystemProperty.getBoolean(McSystemProperty.CACHE_PARTIAL_INVALIDATION_DISABLED).getElse(false);
	/**
	 * Metrics are off unless the property is set to true.
	 */
	private static final boolean CACHE_METRICS = McSystemProperty.getBoolean(McSystemProperty.CACHE_METRICS_ENABLED).getElse(false);

	public McResourceMemoryCache(String cacheName) {
		super(cacheName, PARTIAL_INVALIDATION);
		if(CACHE_METRICS) {
			createCacheMetrics(cacheName);
		}
	}

	public int size() {
		return this.cache.size();
	}

	@Override
	public void invalidate() {
		if(logger.isTraceEnabled()) logger.trace("Cache invalidated [{}]", this.getCacheName());
		// The base call notifies listeners and resets the configuration before the entries are
		// cleared.
		super.invalidate();
		this.cache.clear();
	}

	@Override
	public void invalidate(MeResourceType type) {
		boolean trace = logger.isTraceEnabled();
		// Removes every entry whose file type maps to the given resource type. Entries with no
		// file type, or with a type that has no resource type, are kept.
		for(Map.Entry<MiKey,McFileResource> entry:this.cache.currentEntrySet()) {
			MiOpt<MeType> resType = entry.getValue().getType();
			if(resType.isDefined()) {
				if(resType.get().getResourceType().isDefined() && type==(resType.get().getResourceType().get())) {
					if(trace) logger.trace("Removing resource {} of type {} [{}]", entry.getValue().getKey().asCanonical(), entry.getValue().getType(), this.getCacheName());
					this.cache.remove(entry.getKey());
				}
			}
		}
		if(logger.isDebugEnabled()) logger.debug("Cache invalidated ({}) [{}]", type, this.getCacheName());
		// Listeners are notified only after the matching entries have been removed.
		super.invalidate(type);
	}

	@Override
	protected McFileResource storeResource(McFileResource fileResource) {
		if(logger.isTraceEnabled()) logger.trace("Storing resource {} of type {} [{}]", fileResource.getKey().asCanonical(), fileResource.getType(), this.getCacheName());
		// Entries are keyed by the resource's own key, so storing a second resource with the same
		// key replaces the first.
		store(fileResource.getKey(), fileResource);
		return fileResource;
	}

	private boolean isCached(MiKey key) {
		return this.cache.get(key).isDefined();
	}

	@Override
	public boolean isCached(MiFileDescriptor resourceDescriptor) {
		return isCached(resourceDescriptor.getKey());
	}

	@Override
	public McFileResource fetch(MiFileDescriptor descriptor) throws McResourceNotFoundException {
		MiOpt<MeType> optType = descriptor.getType();
		// MCIL resources are never returned from this cache; this not-found exception makes
		// callers fetch them elsewhere, even though storeResource does keep them.
		if(optType.isDefined() && optType.get()==MeType.MCIL) {
			if(logger.isDebugEnabled()) logger.debug("Not fetching MCIL from cache: {} [{}]", descriptor.getName().asCanonical(), this.getCacheName()) ;
			throw new McResourceNotFoundException(descriptor.getKey().asCanonical());
		}
		return fetch(descriptor.getKey());
	}

	@Override
	public boolean isEnabled() {
		return this.enabled;
	}

	@Override
	public void disable() {
		this.enabled = false;
	}

	@Override
	public void enable() {
		this.enabled = true;
	}

	@Override
	public boolean isEmpty() {
		return this.cache.isEmpty();
	}

	@Override
	public String toString() {
		return String.format("%s: [enabled=%s]", this.getClass().getSimpleName(), this.enabled);
	}

	/**
	 * The initializer only returns the captured resource; the softCache wrapper decides how the
	 * map holds it.
	 */
	private void store(final MiKey key, final McFileResource fileResource) {
		this.cache.put(key, createCacheInitializer(new MiReference.MiInitializer<McFileResource>() {
			@Override
			public McFileResource initialize() {
				return fileResource;
			}
		}));
	}

	private McFileResource fetch(MiKey key) throws McResourceNotFoundException {
		// An empty result means the key was never stored or its entry is gone; both are reported
		// as not found.
		MiOpt<McFileResource> fileResource = this.cache.get(key);
		if(fileResource.isDefined()) {
			return fileResource.get();
		} else {
			if(logger.isDebugEnabled()) logger.debug("Cache miss: {} [{}]", key.asCanonical(), this.getCacheName());
			throw new McResourceNotFoundException(key.asCanonical());
		}
	}

	private MiCacheMapInitializer<McFileResource> createCacheInitializer(MiReference.MiInitializer<McFileResource> initializer) {
		return McCacheInitializers.softCache(initializer);
	}

	private final MiCacheMap<MiKey, McFileResource> cache = McCacheMap.create();
	/**
	 * The fetch and store methods here do not read this flag; it is only reported by isEnabled and
	 * toString.
	 */
	private boolean enabled = true;

	private void createCacheMetrics(String cacheName) {
		// The metrics object is registered as the map's event callback, so it receives the cache
		// events that the map reports.
		this.cache.setCacheEventCallback(new McCacheMetrics(cacheName));
	}
}
