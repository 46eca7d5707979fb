/*
 * Sorted MiSet whose spliterator follows the set's ordering.
 */
package com.zalralix.util.typesafe;

import java.util.SortedSet;

/**
 * Type-safe sorted set.
 */
public interface MiSortedSet<E> extends MiSet<E>, SortedSet<E> {

	/**
	 * Explicitly takes SortedSet's default, which reports the set's comparator and sorted
	 * characteristics.
	 */
	@Override
	default java.util.Spliterator<E> spliterator() {
		return SortedSet.super.spliterator();
	}
}
