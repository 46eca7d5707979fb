package com.zalralix.api.cache;

import com.zalralix.api.McResourceNotFoundException;
import com.zalralix.api.McServerApiServices;
import com.zalralix.api.MiResourceProvider;
import com.zalralix.api.MiServerApi;
import com.zalralix.api.security.McZalralixPrincipal;
import com.zalralix.util.McFileResource;
import com.zalralix.util.McJaasUtil;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MeResourceType;
import com.zalralix.util.MiFileDescriptor;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.services.McServiceException;
import com.zalralix.util.services.MiServiceProvider;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** {@link MiResourceCache} that, depending on the call context, uses different caches: one per database shortname
 * of the current principal, plus a default cache.
 *
 * When a file is missing from the shortname-specific cache, the server is consulted once for it. If no
 * shortname-specific version exists, the file is taken from the default cache.
 *
 */
public class McShortnameSpecificCache extends McMultipleResourceCaches {

	/**
	 * Used both for the default cache and for callers without a principal.
	 */
	private static final MiKey DEFAULT_CACHE_KEY = McKey.undefined();

	/**
	 * Resolved from the current JAAS subject on each call, so the cache used depends on the
	 * caller's security context.
	 */
	private static MiKey getShortnameKey() {
		final MiOpt<McZalralixPrincipal> principal = McZalralixPrincipal.getFromSubject(McJaasUtil.getSubject());
		if (principal.isDefined()) {
			return principal.get().getDatabaseShortname();
		} else {
			return DEFAULT_CACHE_KEY;
		}
	}

	/**
	 * Origins are matched against this folder name by substring, not by path prefix.
	 */
	static final String getCustomShortnameFolder(final MiKey shortnameKey) {
		return McKey.key("Custom.").concat(shortnameKey).asFilename();
	}

	/**
	 * A file goes to the shortname cache only if its origin contains the current shortname's
	 * custom folder. Everything else goes to the default cache, including every file when there is
	 * no principal.
	 */
	private static final MiKey getKeyFor(final McFileResource fileResource, final MiKey shortnameKey) {
		if (!shortnameKey.equalsTS(DEFAULT_CACHE_KEY)) {
			final String origin = McKey.key(fileResource.getOriginDescriptor()).asFilename();
			if (origin.contains(getCustomShortnameFolder(shortnameKey))) {
				return shortnameKey;
			}
		}
		return DEFAULT_CACHE_KEY;
	}

	private static final boolean isShortnameSpecificFile(final McFileResource fileResource, final MiKey shortnameKey) {
		if (!shortnameKey.equalsTS(DEFAULT_CACHE_KEY)) {
			final String origin = McKey.key(fileResource.getOriginDescriptor()).asFilename();
			return origin.contains(getCustomShortnameFolder(shortnameKey));
		}
		return false;
	}

	/**
	 * Check if the given file list contains any shortname specific resource. Will return the first shortname found.
	 */
	private static final MiKey getKeyFor(final MiList<McFileResource> fileResources, final MiKey shortnameKey) {
		// One matching file is enough to send the whole list to the shortname cache.
		for (final McFileResource fileResource : fileResources) {
			final MiKey resourceKey = getKeyFor(fileResource, shortnameKey);
			if (!resourceKey.equalsTS(DEFAULT_CACHE_KEY)) {
				return resourceKey;
			}
		}
		return DEFAULT_CACHE_KEY;
	}

	/**
	 * Returns none when no server API service is registered, for MDSL descriptors, for descriptors
	 * without a type or resource type, and when the server reports not found. Other service
	 * failures are rethrown as McError. The lease is released on every path.
	 */
	private static final MiOpt<McFileResource> getServerResource(final MiFileDescriptor descriptor) {
		if (McServerApiServices.isDefined()) {
			try {
				final MiServiceProvider.MiLease<MiServerApi> serverLease = McServerApiServices.get().getServerLease(McJaasUtil.getSubject());
				final MiResourceProvider resourceProvider = serverLease.get().getResourceProvider();
				try {
					final MiOpt<McFileResource.MeType> type = descriptor.getType();
					if (type.isDefined()) {
						if (type.get() == McFileResource.MeType.MDSL) {
							return McOpt.none();
						} else {
							final MiOpt<MeResourceType> resourceType = type.get().getResourceType();
							if (resourceType.isDefined()) {
								return McOpt.opt(resourceProvider.getResource(descriptor.getName(), resourceType.get()));
							}
						}
					}
				} finally {
					serverLease.release();
				}
			} catch (final McResourceNotFoundException e) {
				// do nothing
			} catch (final McServiceException e) {
				throw McError.create(e);
			}
		}
		return McOpt.none();
	}

	/**
	 * Per shortname, the descriptor keys known to have no shortname-specific version. This is a
	 * plain HashMap with no synchronization.
	 */
	private final Map<MiKey, Set<MiKey>> shortnameSpecificCacheMisses = new HashMap<>();

	private Set<MiKey> getShortnameSpecificCacheMisses(final MiKey shortnameKey) {
		Set<MiKey> cacheMisses = this.shortnameSpecificCacheMisses.get(shortnameKey);
		if (cacheMisses == null) {
			cacheMisses = new HashSet<>();
			this.shortnameSpecificCacheMisses.put(shortnameKey, cacheMisses);
		}
		return cacheMisses;
	}

	private boolean hasShortnameSpecificCacheMiss(final MiKey shortnameKey, final MiFileDescriptor descriptor) {
		return getShortnameSpecificCacheMisses(shortnameKey).contains(descriptor.getKey());
	}

	private void addShortnameSpecificCacheMiss(final MiKey shortnameKey, final MiFileDescriptor descriptor) {
		getShortnameSpecificCacheMisses(shortnameKey).add(descriptor.getKey());
	}

	public McShortnameSpecificCache(final MiResourceCache.MiFactory cacheFactory) {
		super(cacheFactory);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(McShortnameSpecificCache.class.getSimpleName()).append(": ").append(super.toString());
		return sb.toString();
	}

	@Override
	public void invalidate() {
		// Dropping recorded misses lets the server be asked again after invalidation.
		this.shortnameSpecificCacheMisses.clear();
		super.invalidate();
	}

	@Override
	public void invalidate(final MeResourceType type) {
		// Clears misses for every resource type, not only the invalidated one.
		this.shortnameSpecificCacheMisses.clear();
		super.invalidate(type);
	}

	@Override
	public final McFileResource store(final McFileResource fileResource) {
		return obtainCache(getKeyFor(fileResource, getShortnameKey())).store(fileResource);
	}

	@Override
	public void store(final MeResourceType type, final MiList<McFileResource> fileResources) {
		obtainCache(getKeyFor(fileResources, getShortnameKey())).store(type, fileResources);
	}

	/**
	 * Get a file from the shortname-specific cache. If that fails try to get it from an active server. And as the
	 * final option get the file from the default cache.
	 *
	 * If the server returns a file for the current shortname, it is stored in the shortname-specific cache. Otherwise
	 * it is stored in the default cache, and a miss is recorded for the shortname.
	 *
	 * A recorded miss means the server is not asked again for that resource until the cache is invalidated; the file
	 * is then fetched from the default cache.
	 *
	 * @throws McResourceNotFoundException
	 */
	@Override
	public final McFileResource fetch(final MiFileDescriptor descriptor) throws McResourceNotFoundException {
		final MiKey shortnameKey = getShortnameKey();
		// Without a principal only the default cache is used and the server is never consulted.
		if (!shortnameKey.equalsTS(DEFAULT_CACHE_KEY)) {
			try {
				return obtainCache(shortnameKey).fetch(descriptor);
			} catch (final McResourceNotFoundException e) {
				if (!hasShortnameSpecificCacheMiss(shortnameKey, descriptor)) {
					final MiOpt<McFileResource> file = getServerResource(descriptor);
					if (file.isDefined()) {
						if (isShortnameSpecificFile(file.get(), shortnameKey)) {
							return obtainCache(shortnameKey).store(file.get());
						} else {
							addShortnameSpecificCacheMiss(shortnameKey, descriptor);
							// The server returned a non-specific file. It is cached as a default
							// file, and the miss stops later server lookups for this shortname.
							return obtainCache(DEFAULT_CACHE_KEY).store(file.get());
						}
					} else {
						// register that the shortname-specific version of this file is missing, so the server
						// isn't queried again.
						addShortnameSpecificCacheMiss(shortnameKey, descriptor);
					}
				}
			}
		}
		// Reached after a recorded miss or when the server has nothing. This can still throw
		// McResourceNotFoundException.
		return obtainCache(DEFAULT_CACHE_KEY).fetch(descriptor);
	}

	/**
	 * Get the list of resource files for the specified {@link MeResourceType} from the cache. Files for the current
	 * shortname take precedence over default files with the same key.
	 *
	 * @throws McResourceNotFoundException
	 */
	@Override
	public MiList<McFileResource> fetch(final MeResourceType type) throws McResourceNotFoundException {
		final MiList<McFileResource> files = McTypeSafe.createArrayList();
		final MiSet<MiKey> fileKeys = McTypeSafe.createHashSet();
		final MiKey shortnameKey = getShortnameKey();
		if (!shortnameKey.equalsTS(DEFAULT_CACHE_KEY)) {
			try {
				files.addAll(obtainCache(shortnameKey).fetch(type));
				for (final McFileResource file : files) {
					fileKeys.add(file.getKey());
				}
			} catch (final McResourceNotFoundException e) {
				// do nothing, just continue
			}
		}
		// A not-found here propagates even when shortname files were already collected.
		final MiList<McFileResource> defaultFiles = obtainCache(DEFAULT_CACHE_KEY).fetch(type);
		for (final McFileResource defaultFile : defaultFiles) {
			if (!fileKeys.containsTS(defaultFile.getKey())) {
				files.add(defaultFile);
			}
		}
		return files;
	}

	@Override
	public boolean isEnabled() {
		// Follows only the default cache's state.
		return obtainCache(DEFAULT_CACHE_KEY).isEnabled();
	}

}
