package com.zalralix.util.collections;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LinkedHashMap dropping its eldest entry when it grows beyond maxElements; with accessOrder it
 * drops the least recently used entry.
 */
public class McLruHashMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	private final int maxElements;

	public McLruHashMap(final boolean accessOrder, final int maxElements) {
		super(16, 0.75f, accessOrder);
		this.maxElements = maxElements;
	}

	@Override
	protected boolean removeEldestEntry(final Map.Entry<K, V> eldest) {
		return size() > this.maxElements;
	}
}
