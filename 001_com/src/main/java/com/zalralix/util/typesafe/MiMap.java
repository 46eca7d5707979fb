package com.zalralix.util.typesafe;

import com.zalralix.util.MiOpt;
import com.zalralix.util.tuples.McPair;
import com.zalralix.util.tuples.MiPair;

import java.util.Collection;
import java.util.Map;

/**
 * Type-safe java.util.Map: the *TS accessors take K/V instead of Object and return MiOpt where
 * a value may be missing.
 */
public interface MiMap<K, V> extends Map<K, V> {

	boolean containsKeyTS(K key);

	boolean containsValueTS(V value);

	/** Value for key; fails if the key is absent. */
	V getTS(K key);

	/** Value for key, or elseValue when the key is absent. */
	V getElseTS(K key, V elseValue);

	/** Value for key, none when absent. */
	MiOpt<V> getOptTS(K key);

	/** put(); returns the previous value. */
	MiOpt<V> putTS(K key, V value);

	/** remove(); returns the removed value. */
	MiOpt<V> removeTS(K key);

	/** put() and return this map. */
	MiMap<K, V> depositTS(K key, V value);

	MiSet<Map.Entry<K, V>> entrySetTS();

	MiCollection<V> valuesTS();

	MiCollection<K> keySetTS();

	/** Same keys mapped to equal values. */
	boolean equalsTS(MiMap<? extends K, ? extends V> other);

	/** Value for key; if absent, puts value and returns it. */
	default V getElsePutTS(final K key, final V value) {
		final MiOpt<V> present = getOptTS(key);
		if(present.isDefined()) {
			return present.get();
		}
		putTS(key, value);
		return value;
	}

	/** put() and return this map. */
	default MiMap<K, V> assign(final K key, final V value) {
		put(key, value);
		return this;
	}

	/** putAll() and return this map. */
	default MiMap<K, V> assignAll(final Map<? extends K, ? extends V> map) {
		putAll(map);
		return this;
	}

	/** Removes all given keys; true if this map changed. */
	default boolean removeAll(final Collection<? extends K> keys) {
		return keySet().removeAll(keys);
	}

	/** Keys and values as two lists in iteration order; position i of each belongs together. */
	default MiPair<MiList<K>, MiList<V>> getKeyValueLists() {
		final MiList<K> keys = McTypeSafe.createArrayList();
		final MiList<V> values = McTypeSafe.createArrayList();
		for(final Map.Entry<K, V> entry : entrySet()) {
			keys.add(entry.getKey());
			values.add(entry.getValue());
		}
		return new McPair<MiList<K>, MiList<V>>(keys, values);
	}

	default MiMap<K, V> asUnmodifiable() {
		return McTypeSafe.unmodifiableMap(this);
	}
}
