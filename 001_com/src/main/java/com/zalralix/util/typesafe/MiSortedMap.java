package com.zalralix.util.typesafe;

import java.util.SortedMap;

/**
 * Type-safe sorted map.
 */
public interface MiSortedMap<K, V> extends MiMap<K, V>, SortedMap<K, V> {
	// no additional methods
}
