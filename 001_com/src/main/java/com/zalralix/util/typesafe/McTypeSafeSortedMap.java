/*
 * Adds the SortedMap operations to McTypeSafeMap for a wrapped sorted map. Each range method wraps
 * the backing range view again, so the result stays sorted, typed and writes through to the
 * original map.
 */
package com.zalralix.util.typesafe;

import java.util.Comparator;
import java.util.SortedMap;

/**
 * MiSortedMap delegating to a wrapped java.util.SortedMap (no copy).
 */
class McTypeSafeSortedMap<K, V> extends McTypeSafeMap<K, V> implements MiSortedMap<K, V> {

	private static final long serialVersionUID = 1L;

	/**
	 * Points to the same object the superclass holds, but typed as a SortedMap for the sorted-only
	 * calls.
	 */
	private final SortedMap<K, V> sortedDelegate;

	McTypeSafeSortedMap(final SortedMap<K, V> delegate) {
		super(delegate);
		this.sortedDelegate = delegate;
	}

	@Override
	public Comparator<? super K> comparator() {
		// A null result means the keys use their natural ordering.
		return this.sortedDelegate.comparator();
	}

	@Override
	public SortedMap<K, V> subMap(final K fromKey, final K toKey) {
		// Under the SortedMap contract this is a view of keys from fromKey inclusive to toKey
		// exclusive, and puts outside that range throw IllegalArgumentException.
		return new McTypeSafeSortedMap<K, V>(this.sortedDelegate.subMap(fromKey, toKey));
	}

	@Override
	public SortedMap<K, V> headMap(final K toKey) {
		return new McTypeSafeSortedMap<K, V>(this.sortedDelegate.headMap(toKey));
	}

	@Override
	public SortedMap<K, V> tailMap(final K fromKey) {
		return new McTypeSafeSortedMap<K, V>(this.sortedDelegate.tailMap(fromKey));
	}

	@Override
	public K firstKey() {
		// Throws NoSuchElementException when the map is empty, as SortedMap specifies.
		return this.sortedDelegate.firstKey();
	}

	@Override
	public K lastKey() {
		return this.sortedDelegate.lastKey();
	}
}
