/*
 * Process-wide holder of the active resource cache, starting with a disabled cache. The static
 * setters swap in a new cache, optionally with a localizing cache. The singleton's interface
 * methods delegate to whichever cache is current at the time of the call.
 */
package com.zalralix.api.cache;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

public final class McCacheHandler implements MiCacheHandler {
	private MiResourceCache cache = new McDisabledCache();
	/**
	 * Set only by the two-argument setCache and cleared by the one-argument form; no method here
	 * reads it.
	 */
	private MiOpt<MiResourceCache> localizingCache = McOpt.none();

	private static final McCacheHandler INSTANCE = new McCacheHandler();

	public static McCacheHandler get() {
		return INSTANCE;
	}

	public static MiResourceCache getCache() {
		return get().cache;
	}

	/**
	 * Also clears any localizing cache set earlier by the two-argument form.
	 */
	public static void setCache(final MiResourceCache newCache) {
		get().cache = newCache;
		get().localizingCache = McOpt.none();
	}

	public static void setCache(final MiResourceCache newCache, final MiResourceCache newLocalizingCache) {
		get().cache = newCache;
		get().localizingCache = McOpt.opt(newLocalizingCache);
	}

	@Override
	public boolean isEnabled() {
		return cache.isEnabled();
	}

	@Override
	public boolean isEmpty() {
		return cache.isEmpty();
	}

	@Override
	public void invalidate() {
		cache.invalidate();
	}

	@Override
	public void enable() {
		cache.enable();
	}

	@Override
	public void disable() {
		cache.disable();
	}

	@Override
	public MiResourceCache getResourceCache() {
		return cache;
	}
}
