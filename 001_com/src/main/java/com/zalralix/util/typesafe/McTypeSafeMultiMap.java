/*
 * Groups values by key. A LinkedHashMap keeps the keys in order of their first put, and each key's
 * list keeps its values in the order they were added. The map stores one value list per key.
 */
package com.zalralix.util.typesafe;

import com.zalralix.util.MiOpt;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * MiMultiMap keeping keys and the values of each key in insertion order.
 */
class McTypeSafeMultiMap<K, V> implements MiMultiMap<K, V>, Serializable {

	private static final long serialVersionUID = 1L;

	private final MiMap<K, MiList<V>> map = new McTypeSafeMap<K, MiList<V>>(new LinkedHashMap<K, MiList<V>>());

	@Override
	public void put(final K key, final V value) {
		// computeIfAbsent creates the list only the first time a key is put; later puts append to
		// the same list, so duplicate values are kept.
		this.map.computeIfAbsent(key, k -> McTypeSafe.<V> createArrayList()).add(value);
	}

	@Override
	public MiOpt<MiList<V>> get(final K key) {
		return this.map.getOptTS(key);
	}

	@Override
	public MiSet<K> keys() {
		return McTypeSafe.convertSet(this.map.keySet());
	}

	@Override
	public MiCollection<MiList<V>> values() {
		return this.map.valuesTS();
	}

	@Override
	public String toString() {
		return this.map.toString();
	}
}
