/*
 * Keeps one slot per key in a ConcurrentHashMap. The slot's holder, supplied by the initializer's
 * hold(), decides how long the value lives, and a null from slot.value() means empty, whether the
 * slot was never filled or a soft or weak holder dropped the value. Creation uses double-checked
 * locking on the slot: an unlocked read first, then a re-read under the slot's monitor. size,
 * isEmpty and the snapshot methods count only live values, so their results can shrink without any
 * removal.
 */
package com.zalralix.util.caching;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.collections.McRichIterable;
import com.zalralix.util.collections.MiRichIterable;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Supplier;

/**
 * The default, concurrent MiCacheMap. Each key has a slot that is locked while its value is
 * created, so a value is created once even if several threads ask for it, while other keys stay
 * accessible. How long a value is held is decided by the initializer that created it; a slot
 * whose value is no longer held counts as empty.
 */
public final class McCacheMap<K, V> implements MiCacheMap<K, V> {

	private static final class Slot<V> {
		/**
		 * Volatile so that a holder published under the slot lock is seen by the unlocked reads in
		 * get, size and the snapshot methods.
		 */
		private volatile Supplier<V> holder;

		V value() {
			final Supplier<V> h = holder;
			return (h == null) ? null : h.get();
		}
	}

	private final ConcurrentMap<K, Slot<V>> slots = new ConcurrentHashMap<>();
	private volatile CacheEventCallback callback;

	private McCacheMap() {
	}

	/** New empty cache map. */
	public static <K, V> MiCacheMap<K, V> create() {
		return new McCacheMap<>();
	}

	private void hit() {
		// Reads the callback once into a local so that a concurrent setCacheEventCallback cannot
		// swap it between the null check and the call.
		final CacheEventCallback cb = callback;
		if (cb != null) {
			cb.hit();
		}
	}

	private void miss() {
		final CacheEventCallback cb = callback;
		if (cb != null) {
			cb.miss();
		}
	}

	@Override
	public MiOpt<V> get(K key) {
		final Slot<V> slot = slots.get(key);
		final V value = (slot == null) ? null : slot.value();
		if (value == null) {
			miss();
		} else {
			hit();
		}
		return McOpt.opt(value);
	}

	@Override
	public V get(K key, MiCacheMapInitializerWithException<V, Error> initializer) throws Error {
		// computeIfAbsent gives every thread the same slot for a key, so they all lock one
		// monitor; if the initializer throws, the slot stays with a null holder and counts as
		// empty.
		final Slot<V> slot = slots.computeIfAbsent(key, k -> new Slot<>());
		V value = slot.value();
		if (value == null) {
			synchronized (slot) {
				// Re-reads under the lock because another thread may have filled the slot while
				// this one waited; that value then counts as a hit, and no second creation
				// happens.
				value = slot.value();
				if (value == null) {
					miss();
					value = initializer.initialize();
					slot.holder = initializer.hold(value);
					// Returns inside the lock so a freshly created value counts only as a miss,
					// never also as a hit.
					return value;
				}
			}
		}
		hit();
		return value;
	}

	@Override
	public MiOpt<V> put(K key, MiCacheMapInitializerWithException<V, Error> initializer) throws Error {
		final Slot<V> slot = slots.computeIfAbsent(key, k -> new Slot<>());
		synchronized (slot) {
			// Reads the previous value before creating the new one and replaces it in every case,
			// even while the old value is still held.
			final V previous = slot.value();
			final V value = initializer.initialize();
			slot.holder = initializer.hold(value);
			return McOpt.opt(previous);
		}
	}

	@Override
	public MiRichIterable<Map.Entry<K, V>> currentEntrySet() {
		final List<Map.Entry<K, V>> entries = new ArrayList<>();
		for (final Map.Entry<K, Slot<V>> entry : slots.entrySet()) {
			final V value = entry.getValue().value();
			if (value != null) {
				entries.add(new AbstractMap.SimpleImmutableEntry<>(entry.getKey(), value));
			}
		}
		return McRichIterable.wrap(entries);
	}

	@Override
	public MiRichIterable<V> currentValues() {
		final List<V> values = new ArrayList<>();
		for (final Slot<V> slot : slots.values()) {
			final V value = slot.value();
			if (value != null) {
				values.add(value);
			}
		}
		return McRichIterable.wrap(values);
	}

	@Override
	public boolean remove(K key) {
		final Slot<V> slot = slots.remove(key);
		// A removed slot whose holder had already dropped its value reports false, as if nothing
		// had been cached.
		return (slot != null) && (slot.value() != null);
	}

	@Override
	public boolean isEmpty() {
		return size() == 0;
	}

	@Override
	public int size() {
		int size = 0;
		for (final Slot<V> slot : slots.values()) {
			if (slot.value() != null) {
				size++;
			}
		}
		return size;
	}

	@Override
	public void clear() {
		slots.clear();
		final CacheEventCallback cb = callback;
		if (cb != null) {
			cb.reset();
		}
	}

	@Override
	public void setCacheEventCallback(CacheEventCallback callback) {
		this.callback = callback;
	}

	@Override
	public String toString() {
		return "McCacheMap[size=" + size() + "]";
	}
}
