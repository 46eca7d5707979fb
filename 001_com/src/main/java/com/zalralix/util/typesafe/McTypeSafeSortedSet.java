/*
 * Adds the SortedSet operations to McTypeSafeSet for a wrapped sorted set. Each range method wraps
 * the backing view again, so subsets stay sorted, typed and write through to the original set.
 */
package com.zalralix.util.typesafe;

import java.util.Comparator;
import java.util.SortedSet;

/**
 * MiSortedSet delegating to a wrapped java.util.SortedSet (no copy).
 */
class McTypeSafeSortedSet<E> extends McTypeSafeSet<E> implements MiSortedSet<E> {

	private static final long serialVersionUID = 1L;

	/**
	 * Points to the same object the superclass holds, but typed as a SortedSet for the sorted-only
	 * calls.
	 */
	private final SortedSet<E> sortedDelegate;

	McTypeSafeSortedSet(final SortedSet<E> delegate) {
		super(delegate);
		this.sortedDelegate = delegate;
	}

	@Override
	public Comparator<? super E> comparator() {
		// A null result means the elements use their natural ordering.
		return this.sortedDelegate.comparator();
	}

	@Override
	public SortedSet<E> subSet(final E fromElement, final E toElement) {
		// This is a half-open view: fromElement is included and toElement excluded. For example,
		// on {1, 3, 5}, subSet(1, 5) gives {1, 3}.
		return new McTypeSafeSortedSet<E>(this.sortedDelegate.subSet(fromElement, toElement));
	}

	@Override
	public SortedSet<E> headSet(final E toElement) {
		return new McTypeSafeSortedSet<E>(this.sortedDelegate.headSet(toElement));
	}

	@Override
	public SortedSet<E> tailSet(final E fromElement) {
		return new McTypeSafeSortedSet<E>(this.sortedDelegate.tailSet(fromElement));
	}

	@Override
	public E first() {
		// first and last throw NoSuchElementException on an empty set.
		return this.sortedDelegate.first();
	}

	@Override
	public E last() {
		return this.sortedDelegate.last();
	}
}
