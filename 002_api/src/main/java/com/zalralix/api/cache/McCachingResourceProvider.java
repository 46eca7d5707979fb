/*
 * Read-through resource provider: each lookup tries the cache first. On a not-found result it asks
 * a backing provider and stores what that provider returns. The cache-only variant has no backing
 * provider and rethrows the cache's exception. getResourceProvider backs the shared cache with a
 * server API provider.
 */
package com.zalralix.api.cache;

import com.zalralix.api.McAbstractResourceProvider;
import com.zalralix.api.McResourceNotFoundException;
import com.zalralix.api.MiResourceProvider;
import com.zalralix.util.McFileDescriptor;
import com.zalralix.util.McFileResource;
import com.zalralix.util.MeResourceType;
import com.zalralix.util.MiFileDescriptor;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;

public class McCachingResourceProvider extends McAbstractResourceProvider implements MiResourceProvider {

	private final MiResourceCache cache;
	private final MiResourceProvider resourceProvider;

	public static MiResourceProvider getResourceProvider() {
		return new McCachingResourceProvider(McCacheHandler.getCache(), new McServerApiResourceProvider());
	}

	public static MiResourceProvider getCacheOnlyResourceProvider() {
		return new McCachingResourceProvider(McCacheHandler.getCache());
	}

	public McCachingResourceProvider(final MiResourceCache serverCache,
			final MiResourceProvider resourceProvider) {
		this.cache = serverCache;
		this.resourceProvider = resourceProvider;
	}

	public McCachingResourceProvider(final MiResourceCache serverCache) {
		this.cache = serverCache;
		// Null marks cache-only mode, which every lookup checks before falling back.
		this.resourceProvider = null;
	}

	@Override
	public McFileResource getResource(final MiKey name, final MeResourceType type) throws McResourceNotFoundException {
		try {
			// getDescriptor can itself throw not-found for types without a known file type. That
			// exception is caught below too, so such names go straight to the backing provider.
			return cache.fetch(getDescriptor(name, type));
		} catch (final McResourceNotFoundException e) {
			if (resourceProvider == null) {
				throw e;
			} else {
				final McFileResource fileResource = resourceProvider.getResource(name, type);
				// Returns the cache's stored result rather than the fetched object, unlike the
				// other two lookups, which return what the backing provider gave.
				return cache.store(fileResource);
			}
		}
	}

	private MiFileDescriptor getDescriptor(final MiKey name, final MeResourceType type) throws McResourceNotFoundException {
		final MiOpt<McFileResource.MeType> fileType = type.getKnownFileType();
		if (fileType.isDefined()) {
			return new McFileDescriptor(name, fileType.get());
		} else {
			// A resource type with no known file type cannot be addressed in the cache and is
			// treated as not found.
			throw new McResourceNotFoundException(name.asCanonical());
		}
	}

	@Override
	public McFileResource getResource(final String pathAndName) throws McResourceNotFoundException {
		try {
			return cache.fetch(new McFileDescriptor(pathAndName));
		} catch (final McResourceNotFoundException e) {
			if (resourceProvider == null) {
				throw e;
			}
			final McFileResource fileResource = resourceProvider.getResource(pathAndName);
			cache.store(fileResource);
			return fileResource;
		}
	}

	@Override
	public MiList<McFileResource> getResources(final MeResourceType type) throws McResourceNotFoundException {
		try {
			return cache.fetch(type);
		} catch (final McResourceNotFoundException e) {
			if (resourceProvider == null) {
				throw e;
			}
			// A not-found from the backing provider propagates out, and nothing is stored.
			final MiList<McFileResource> fileResources = resourceProvider.getResources(type);
			cache.store(type, fileResources);
			return fileResources;
		}
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McCacheResourceProvider: cache=(").append(cache.toString()).append(')');
		return sb.toString();
	}
}
