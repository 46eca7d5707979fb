/*
 * Implements the resource cache interface while keeping nothing. Every store is dropped, lookups
 * report not found, and the listener, enable and disable calls have no effect.
 */
package com.zalralix.api.cache;

import com.zalralix.api.McResourceNotFoundException;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McOpt;
import com.zalralix.util.MeResourceType;
import com.zalralix.util.MiFileDescriptor;
import com.zalralix.util.MiOpt;
import com.zalralix.util.caching.MiCacheControl;
import com.zalralix.util.typesafe.MiList;

/**
 * A cache that never caches anything
 */
public class McDisabledCache implements MiResourceCache {

	@Override
	public String getCacheName() {
		return "Disabled cache";
	}

	@Override
	public String toString() {
		return "McDisabledCache";
	}

	@Override
	public void invalidate() {}

	@Override
	public void invalidate(final MeResourceType type) {}

	/**
	 * Hands back the given resource unchanged, so callers can use the return value as if it had
	 * been stored.
	 */
	@Override
	public McFileResource store(final McFileResource fileResource) {
		return fileResource;
	}

	@Override
	public void store(final MeResourceType type, final MiList<McFileResource> fileResources) {}

	/**
	 * Always throws, naming the descriptor's canonical key. fetchOpt gives none instead of
	 * throwing.
	 */
	@Override
	public McFileResource fetch(final MiFileDescriptor resourceDescriptor) throws McResourceNotFoundException {
		throw new McResourceNotFoundException(resourceDescriptor.getKey().asCanonical());
	}

	@Override
	public MiList<McFileResource> fetch(final MeResourceType type) throws McResourceNotFoundException {
		throw new McResourceNotFoundException(type.toString());
	}

	@Override
	public boolean isCached(final MiFileDescriptor resourceDescriptor) {
		return false;
	}

	/**
	 * Reports epoch-zero timestamps for every type, so any configuration with a later time
	 * compares as newer.
	 */
	@Override
	public MiClientConfigurationData getCacheConfigurationData() {
		return McClientConfigurationData.getBeginningOfTimeConfigurationData();
	}

	@Override
	public void setInitialCacheConfiguration(final MiClientConfigurationData initialCacheConfiguration) {}

	@Override
	public void setCacheConfiguration(final MiClientConfigurationData cacheConfigurationData) {}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public void enable() {

	}

	@Override
	public void disable() {

	}

	@Override
	public void addListener(final MiResourceCache.MiListener listener) {

	}

	@Override
	public void removeListener(final MiResourceCache.MiListener listener) {

	}

	@Override
	public MiOpt<MiCacheControl> getEmbeddedCache() {
		return McOpt.none();
	}

	@Override
	public MiOpt<McFileResource> fetchOpt(final MiFileDescriptor resource) {
		return McOpt.none();
	}
}
