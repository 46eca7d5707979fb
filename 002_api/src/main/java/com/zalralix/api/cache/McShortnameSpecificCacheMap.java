/*
 * Chooses the backing cache for each call from the database shortname of the principal in the
 * current JAAS subject. Calls made without such a principal share the default cache.
 */
package com.zalralix.api.cache;

import com.zalralix.api.security.McZalralixPrincipal;
import com.zalralix.util.McJaasUtil;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.caching.MiCacheMap;

/**
 * Provides an implementation of {@link MiCacheMap} with a
 * separate cache per Zalralix short name.
 *
 * */
public class McShortnameSpecificCacheMap<KeyType, CacheType> extends McMultipleCacheMap<KeyType, CacheType>  implements MiCacheMap<KeyType, CacheType> {

	@Override
	protected MiKey getCacheKey() {
		final MiOpt<McZalralixPrincipal> principal = McZalralixPrincipal.getFromSubject(McJaasUtil.getSubject());
		if (principal.isDefined()) {
			return principal.get().getDatabaseShortname();
		} else {
			// Without a principal in the subject, all such calls share one cache under the default
			// key.
			return DEFAULT_CACHE_KEY;
		}
	}

	protected McShortnameSpecificCacheMap() {
		super("shortname-specific-cache");
	}

	/**
	 * The returned map is typed only as MiCacheMap; the constructor is protected, so outside this
	 * package and its subclasses this factory is the way to create one.
	 */
	public static <KeyType, ValueType> MiCacheMap<KeyType, ValueType> create() {
		return new McShortnameSpecificCacheMap<>();
	}

}
