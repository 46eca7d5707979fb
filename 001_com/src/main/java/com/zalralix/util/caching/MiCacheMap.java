package com.zalralix.util.caching;

/**
 * Cache map whose initializers throw no checked exception.
 */
public interface MiCacheMap<K, V> extends MiCacheMapWithException<K, V, Error> {
}
