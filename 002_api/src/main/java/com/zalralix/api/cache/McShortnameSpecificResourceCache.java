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

/**
 * A cache that hosts multiple resource caches with shortname specific cache selection.
 * <p>
 * Shortname specific files are identified by having the custom shortname folder as part of the
 * origin descriptor.
 * <p>
 * The following approach is used:
 * <ul>
 * <li>When a shortname specific resource is stored or requested, it is added/requested from the
 * shortname specific cache for that particular shortname
 * <li>When a resource is fetched from the server, it is only stored in the shortname specific cache
 * if it is identified as a shortname specific resource.
 * <li>When shortname <I>non</I> specific resources are requested, they are added/requested
 * from the DEFAULT_CACHE_KEY
 * </ul>
 *
 */
public class McShortnameSpecificResourceCache extends McMultipleResourceCaches {
	/**
	 * The undefined key names the shared cache. It also marks that the current subject has no
	 * shortname.
	 */
	private static final MiKey DEFAULT_CACHE_KEY = McKey.undefined();

	/**
	 * This reads the shortname from the principal on the current JAAS subject. Without a
	 * principal, calls fall back to the shared cache only.
	 */
	private static MiKey getShortnameKey() {
		MiOpt<McZalralixPrincipal> principal = McZalralixPrincipal.getFromSubject(McJaasUtil.getSubject());
		if (principal.isDefined()) {
			return principal.get().getDatabaseShortname();
		} else {
			return DEFAULT_CACHE_KEY;
		}
	}

	/**
	 * The folder name is "Custom." followed by the shortname, in filename form. An origin
	 * descriptor that contains it marks a shortname-specific file.
	 */
	static final String getCustomShortnameFolder(MiKey shortnameKey) {
		return McKey.key("Custom.").concat(shortnameKey).asFilename();
	}

	private static final MiKey getKeyFor(McFileResource fileResource, MiKey shortnameKey) {
		if (!shortnameKey.equalsTS(DEFAULT_CACHE_KEY)) {
			MiKey originDescriptor = McKey.key(fileResource.getOriginDescriptor());
			// This is a substring test anywhere in the origin descriptor. The default key never
			// reaches it.
			if (originDescriptor.asFilename().contains(getCustomShortnameFolder(shortnameKey))) {
				return shortnameKey;
			}
		}
		return DEFAULT_CACHE_KEY;
	}

	/**
	 * This applies the same rule as getKeyFor but returns a boolean. Files are never shortname
	 * specific for the default key.
	 */
	private static final boolean isShortnameSpecificFile(McFileResource fileResource, MiKey shortnameKey) {
		if (!shortnameKey.equalsTS(DEFAULT_CACHE_KEY)) {
			MiKey originDescriptor = McKey.key(fileResource.getOriginDescriptor());
			return originDescriptor.asFilename().contains(getCustomShortnameFolder(shortnameKey));
		}
		return false;
	}

	/**
	 * Gets the key of the file resources identified as shortname specific, if any such exists in list.
	 * The key of the first shortname specific file found is returned.
	 * @param fileResources list of file resources.
	 * @return the key of the file resources found shortname specific, otherwise the default cache key
	 */
	private static final MiKey getKeyFor(MiList<McFileResource> fileResources, MiKey shortnameKey) {
		// The first shortname-specific file decides the key for the whole list. An empty list, or
		// one with no such file, gives the default key.
		for (McFileResource fileResource : fileResources) {
			MiKey key = getKeyFor(fileResource, shortnameKey);
			if (!key.equalsTS(DEFAULT_CACHE_KEY)) {
				return key;
			}
		}
		return DEFAULT_CACHE_KEY;
	}

	/**
	 * This returns none when no server API service exists, when the descriptor has no type or no
	 * resource type, for MDSL, and when the server reports not found. Service failures are
	 * rethrown as McError.
	 */
	private static final MiOpt<McFileResource> getServerResource(MiFileDescriptor fileDescriptor) {
		try {
			if (McServerApiServices.isDefined()) {
				// Try-with-resources closes the lease on every path, including the early returns.
				try (MiServiceProvider.MiLease<MiServerApi> lease = McServerApiServices.get()
						.getServerLease(McZalralixPrincipal.getSystemCompatiblePrincipal(McJaasUtil.getSubject()))) {
					MiResourceProvider provider = lease.get().getResourceProvider();
					MiOpt<McFileResource.MeType> type = fileDescriptor.getType();
					if (type.isDefined()) {
						if (type.get() == McFileResource.MeType.MDSL) {
							return McOpt.none();
						} else {
							MiOpt<MeResourceType> resourceType = type.get().getResourceType();
							if (resourceType.isDefined()) {
								return McOpt.opt(provider.getResource(fileDescriptor.getName(), resourceType.get()));
							}
						}
					}
				}
			}
		} catch (McResourceNotFoundException e) {
			//NOP
		} catch (McServiceException e) {
			throw McError.create(e);
		}
		return McOpt.none();
	}

	/**
	 * This holds, per shortname, the descriptor keys already found to have no shortname-specific
	 * version. The server is then asked only once per key until invalidation.
	 */
	private final Map<MiKey, Set<MiKey>> shortnameSpecificCacheMisses = new HashMap<>();

	/**
	 * The set is created on first use, so even a lookup adds an entry for the shortname.
	 */
	private Set<MiKey> getShortnameSpecificCacheMisses(MiKey shortnameKey) {
		Set<MiKey> misses = shortnameSpecificCacheMisses.get(shortnameKey);
		if (misses == null) {
			misses = new HashSet<>();
			shortnameSpecificCacheMisses.put(shortnameKey, misses);
		}
		return misses;
	}

	private boolean hasShortnameSpecificCacheMiss(MiKey shortnameKey, MiFileDescriptor fileDescriptor) {
		return getShortnameSpecificCacheMisses(shortnameKey).contains(fileDescriptor.getKey());
	}

	private void addShortnameSpecificCacheMiss(MiKey shortnameKey, MiFileDescriptor fileDescriptor) {
		getShortnameSpecificCacheMisses(shortnameKey).add(fileDescriptor.getKey());
	}

	public McShortnameSpecificResourceCache(MiResourceCache.MiFactory factory) {
		super("shortname-specific-cache", factory);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(McShortnameSpecificResourceCache.class.getSimpleName()).append(": ").append(super.toString());
		return sb.toString();
	}

	@Override
	public void invalidate() {
		// The miss sets are not keyed by resource type, so they are all dropped here.
		shortnameSpecificCacheMisses.clear();
		super.invalidate();
	}

	@Override
	public void invalidate(MeResourceType resourceType) {
		// This clears every shortname's misses for all types, not just the invalidated type.
		shortnameSpecificCacheMisses.clear();
		super.invalidate(resourceType);
	}

	/**
	 * Store a resource either into the shortname specific folder or into the non shortname specific folder,
	 * depending what is identified.
	 */
	@Override
	public final McFileResource store(McFileResource fileResource) {
		// The cache is chosen from the current subject's shortname and the resource's origin
		// descriptor.
		return obtainCache(getKeyFor(fileResource, getShortnameKey())).store(fileResource);
	}

	/**
	 * Store resources either into the shortname specific folder or into the non shortname specific folder,
	 * depending what is identified.
	 */
	@Override
	public void store(MeResourceType resourceType, MiList<McFileResource> fileResources) {
		// The whole list goes to one cache, picked by its first shortname-specific file.
		obtainCache(getKeyFor(fileResources, getShortnameKey())).store(resourceType, fileResources);
	}

	/**
	 * Fetch the resource, either from the shortname specific cache or from the non shortname specific cache,
	 * depending on the client shortname.
	 */
	@Override
	public final McFileResource fetch(MiFileDescriptor fileDescriptor) throws McResourceNotFoundException {
		// The lookup order is the shortname cache, then the server once per descriptor, then the
		// default cache.
		final MiKey shortnameKey = getShortnameKey();
		if (!shortnameKey.equalsTS(DEFAULT_CACHE_KEY)) {
			// A shortname specific client user
			try {
				// If not found when looking for shortname specific resource, we look in the default cache
				return obtainCache(shortnameKey).fetch(fileDescriptor);
			} catch (McResourceNotFoundException e) {
				// We get here when not finding a shortname specific resource
				if (!hasShortnameSpecificCacheMiss(shortnameKey, fileDescriptor)) {
					// The server is skipped once a miss is recorded, until invalidation clears it.
					MiOpt<McFileResource> serverResource = getServerResource(fileDescriptor);
					if (serverResource.isDefined()) {
						if (isShortnameSpecificFile(serverResource.get(), shortnameKey)) {
							return obtainCache(shortnameKey).store(serverResource.get());
						} else {
							// Store the server resource anyway in the default cache. It is not shortname specific.
							// The purpose is to avoid requesting the server resource again.
							addShortnameSpecificCacheMiss(shortnameKey, fileDescriptor);
							// Recording the miss first makes later fetches of this descriptor go
							// straight to the default cache.
							return obtainCache(DEFAULT_CACHE_KEY).store(serverResource.get());
						}
					} else {
						// No server resource was found, so the call falls through to the default
						// cache. That cache may still throw not found.
						addShortnameSpecificCacheMiss(shortnameKey, fileDescriptor);
					}
				}
			}
		}
		// This serves default users and every fallback. It throws McResourceNotFoundException if
		// the resource is absent here too.
		return obtainCache(DEFAULT_CACHE_KEY).fetch(fileDescriptor);
	}

	/**
	 * Fetch the list of resources, either from the shortname specific cache or from the non shortname specific cache,
	 * depending on the client shortname.
	 */
	@Override
	public MiList<McFileResource> fetch(MeResourceType resourceType) throws McResourceNotFoundException {
		final MiList<McFileResource> fileResources = McTypeSafe.createArrayList();
		final MiSet<MiKey> shortnameSpecificFiles = McTypeSafe.createHashSet();
		final MiKey shortnameKey = getShortnameKey();
		if (!shortnameKey.equalsTS(DEFAULT_CACHE_KEY)) {
			// A shortname specific client user
			try {
				// If not found when looking for shortname specific resources, we look in the default key
				fileResources.addAll(obtainCache(shortnameKey).fetch(resourceType));
				for (McFileResource fileResource : fileResources) {
					shortnameSpecificFiles.add(fileResource.getKey());
				}
			} catch (McResourceNotFoundException e) {
				//NOP
			}
		}
		// If the default cache throws, the whole call throws, even when shortname resources were
		// found.
		MiList<McFileResource> defaultFileResources = obtainCache(DEFAULT_CACHE_KEY).fetch(resourceType);
		for (McFileResource fileResource : defaultFileResources) {
			// Add the default file resources not overridden by shortname specific ones
			if (!shortnameSpecificFiles.containsTS(fileResource.getKey())) {
				fileResources.add(fileResource);
			}
		}
		return fileResources;
	}

	@Override
	public boolean isEnabled() {
		// The enabled state comes from the default cache only.
		return obtainCache(DEFAULT_CACHE_KEY).isEnabled();
	}
}
