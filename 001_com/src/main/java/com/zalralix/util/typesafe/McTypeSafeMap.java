/*
 * Forwards the java.util.Map operations to a wrapped map, with no copy, and builds the typed MiMap
 * accessors on top of them. getTS and getElseTS use a second containsKey lookup only when get
 * returns null, so a key mapped to null is told apart from a missing key. putTS, removeTS and
 * depositTS go through this class's own put and remove, so a subclass overriding those sees these
 * calls too. The keySet, values and entrySet views come from the wrapped map.
 */
package com.zalralix.util.typesafe;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * MiMap delegating to a wrapped java.util.Map (no copy); subclassable.
 */
public class McTypeSafeMap<K, V> extends AbstractMap<K, V> implements MiMap<K, V>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared with the caller, not copied. Every read and write below lands in this object.
	 */
	private final Map<K, V> delegate;

	public McTypeSafeMap(final Map<K, V> delegate) {
		this.delegate = delegate;
	}

	@Override
	public int size() {
		return this.delegate.size();
	}

	@Override
	public boolean isEmpty() {
		return this.delegate.isEmpty();
	}

	@Override
	public boolean containsKey(final Object key) {
		return this.delegate.containsKey(key);
	}

	@Override
	public boolean containsValue(final Object value) {
		return this.delegate.containsValue(value);
	}

	@Override
	public V get(final Object key) {
		return this.delegate.get(key);
	}

	@Override
	public V put(final K key, final V value) {
		return this.delegate.put(key, value);
	}

	@Override
	public V remove(final Object key) {
		return this.delegate.remove(key);
	}

	@Override
	public void putAll(final Map<? extends K, ? extends V> m) {
		this.delegate.putAll(m);
	}

	@Override
	public void clear() {
		this.delegate.clear();
	}

	@Override
	public Set<K> keySet() {
		return this.delegate.keySet();
	}

	@Override
	public Collection<V> values() {
		return this.delegate.values();
	}

	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		return this.delegate.entrySet();
	}

	@Override
	public V computeIfAbsent(final K key, final Function<? super K, ? extends V> mappingFunction) {
		return this.delegate.computeIfAbsent(key, mappingFunction);
	}

	@Override
	public V putIfAbsent(final K key, final V value) {
		return this.delegate.putIfAbsent(key, value);
	}

	@Override
	public void forEach(final BiConsumer<? super K, ? super V> action) {
		this.delegate.forEach(action);
	}

	@Override
	public boolean containsKeyTS(final K key) {
		return this.delegate.containsKey(key);
	}

	@Override
	public boolean containsValueTS(final V value) {
		return this.delegate.containsValue(value);
	}

	@Override
	public V getTS(final K key) {
		final V value = this.delegate.get(key);
		// A null from get is ambiguous, so containsKey settles it. With {a=null}, getTS(a) gets
		// null, finds the key and returns null. getTS(b) gets null, finds no key and throws the
		// error built by McError.create. A non-null value returns after a single lookup.
		if(value == null && !this.delegate.containsKey(key)) {
			throw McError.create("Key not found in map: " + key);
		}
		return value;
	}

	@Override
	public V getElseTS(final K key, final V elseValue) {
		final V value = this.delegate.get(key);
		// Same two-step test as getTS, but a missing key yields elseValue instead of an error. A
		// key mapped to null still returns null, not elseValue.
		if(value == null && !this.delegate.containsKey(key)) {
			return elseValue;
		}
		return value;
	}

	@Override
	public MiOpt<V> getOptTS(final K key) {
		// Built from get alone, so the result depends only on the value get returns for the key.
		return McOpt.opt(this.delegate.get(key));
	}

	@Override
	public MiOpt<V> putTS(final K key, final V value) {
		// Calls put on this object rather than on the wrapped map, so overrides of put in
		// subclasses also apply to this typed variant.
		return McOpt.opt(put(key, value));
	}

	@Override
	public MiOpt<V> removeTS(final K key) {
		return McOpt.opt(remove(key));
	}

	@Override
	public MiMap<K, V> depositTS(final K key, final V value) {
		// Discards the previous value and returns this map so calls can be chained.
		put(key, value);
		return this;
	}

	@Override
	public MiSet<Map.Entry<K, V>> entrySetTS() {
		return McTypeSafe.convertSet(entrySet());
	}

	@Override
	public MiCollection<V> valuesTS() {
		return McTypeSafe.convertCollection(values());
	}

	@Override
	public MiCollection<K> keySetTS() {
		// The key set is wrapped as a set, though the declared return type is the wider
		// MiCollection.
		return McTypeSafe.convertSet(keySet());
	}

	@Override
	public boolean equalsTS(final MiMap<? extends K, ? extends V> other) {
		return equals(other);
	}

	@Override
	public boolean equals(final Object o) {
		// Same identity shortcut as the list wrapper, then the wrapped map's equals, which
		// compares entries with any Map.
		return o == this || this.delegate.equals(o);
	}

	@Override
	public int hashCode() {
		return this.delegate.hashCode();
	}

	@Override
	public String toString() {
		return this.delegate.toString();
	}
}
