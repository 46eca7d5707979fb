/*
 * Extends Set with chainable helpers that return this set after adding or filtering. The methods
 * that add elements call add, and the method that filters removes through the iterator.
 */
package com.zalralix.util.typesafe;

import com.zalralix.util.collections.MiPredicate;

import java.util.Iterator;
import java.util.Set;

/**
 * Type-safe java.util.Set with fluent helpers.
 */
public interface MiSet<E> extends Set<E>, MiCollection<E> {

	/**
	 * The boolean from add is dropped, so an element already present is silently ignored.
	 */
	default MiSet<E> append(final E element) {
		add(element);
		return this;
	}

	/**
	 * Generic varargs build an array of a non-reifiable type; the loop only reads from it.
	 */
	@SuppressWarnings("unchecked")
	default MiSet<E> append(final E... elements) {
		for(final E element : elements) {
			add(element);
		}
		return this;
	}

	/**
	 * The static type Iterable selects MiCollection's addAll(Iterable) overload, not
	 * Set.addAll(Collection).
	 */
	default MiSet<E> appendAll(final Iterable<E> elements) {
		addAll(elements);
		return this;
	}

	/** Removes every element not satisfying predicate; returns this set. */
	default MiSet<E> retainIf(final MiPredicate<E> predicate) {
		// Iterator removal keeps the loop valid while it filters, but it needs an iterator that
		// supports remove.
		for(final Iterator<E> it = iterator(); it.hasNext();) {
			if(!predicate.satisfiedBy(it.next())) {
				it.remove();
			}
		}
		return this;
	}

	default MiSet<E> asUnmodifiableSet() {
		return McTypeSafe.unmodifiableSet(this);
	}

	/** Set equality against another set. */
	default boolean equalsTS(final Set<? extends E> other) {
		return equals(other);
	}
}
