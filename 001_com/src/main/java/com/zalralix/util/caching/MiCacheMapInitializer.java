package com.zalralix.util.caching;

/**
 * Cache initializer that throws no checked exception.
 */
public interface MiCacheMapInitializer<T> extends MiCacheMapInitializerWithException<T, Error> {
}
