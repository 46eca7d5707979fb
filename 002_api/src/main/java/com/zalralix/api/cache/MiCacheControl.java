/*
 * Clearing a cache and switching it on or off, on top of its state.
 */
package com.zalralix.api.cache;

public interface MiCacheControl extends MiCacheState {

	void invalidate();

	void enable();

	void disable();
}
