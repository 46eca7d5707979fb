/*
 * Read-only view of whether a cache is empty and whether it is enabled.
 */
package com.zalralix.api.cache;

public interface MiCacheState {

	boolean isEmpty();

	boolean isEnabled();

}
