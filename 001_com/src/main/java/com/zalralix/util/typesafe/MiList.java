package com.zalralix.util.typesafe;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

/**
 * Type-safe java.util.List with fluent append helpers.
 */
public interface MiList<E> extends List<E>, MiCollection<E> {

	/** Adds element at the end and returns this list. */
	default MiList<E> append(final E element) {
		add(element);
		return this;
	}

	/** Adds all elements at the end and returns this list. */
	default MiList<E> appendAll(final Iterable<? extends E> elements) {
		addAll(elements);
		return this;
	}

	/** Inserts all elements at the front, keeping their order, and returns this list. */
	default MiList<E> prependAll(final Iterable<? extends E> elements) {
		int index = 0;
		for(final E element : elements) {
			add(index++, element);
		}
		return this;
	}

	default int indexOfTS(final E element) {
		return indexOf(element);
	}

	/** subList() as MiList view of [fromIndex, toIndex). */
	default MiList<E> subListTS(final int fromIndex, final int toIndex) {
		return McTypeSafe.convertList(subList(fromIndex, toIndex));
	}

	/** New list with fn applied to every element. */
	default <R> MiList<R> map(final Function<? super E, ? extends R> fn) {
		final MiList<R> result = McTypeSafe.createArrayList(size());
		for(final E element : this) {
			result.add(fn.apply(element));
		}
		return result;
	}

	/** New list sorted by comparator; this list stays unchanged. */
	default MiList<E> sorted(final Comparator<? super E> comparator) {
		final List<E> copy = new ArrayList<E>(this);
		copy.sort(comparator);
		return McTypeSafe.convertList(copy);
	}

	/** Element-wise equality against another list. */
	default boolean equalsTS(final List<? extends E> other) {
		return equals(other);
	}

	default MiList<E> asUnmodifiableList() {
		return McTypeSafe.unmodifiableList(this);
	}
}
