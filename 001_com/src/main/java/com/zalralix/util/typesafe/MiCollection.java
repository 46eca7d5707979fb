package com.zalralix.util.typesafe;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiOptionalContent;

import java.util.Collection;
import java.util.Iterator;

/**
 * Type-safe java.util.Collection: the *TS variants take the element type instead of Object.
 * As an optional content it is defined when it is not empty.
 */
public interface MiCollection<E> extends Collection<E>, MiOptionalContent<E> {

	/** Defined when not empty. */
	@Override
	default boolean isDefined() {
		return !isEmpty();
	}

	/** Some element (the first one iterated), none when empty. */
	@Override
	default MiOpt<E> getAny() {
		final Iterator<E> it = iterator();
		if(it.hasNext()) {
			return McOpt.opt(it.next());
		}
		return McOpt.none();
	}

	default boolean containsTS(final E element) {
		return contains(element);
	}

	default boolean containsAllTS(final Collection<? extends E> elements) {
		return containsAll(elements);
	}

	default boolean removeTS(final E element) {
		return remove(element);
	}

	default boolean removeAllTS(final Collection<? extends E> elements) {
		return removeAll(elements);
	}

	default boolean retainAllTS(final Collection<? extends E> elements) {
		return retainAll(elements);
	}

	/** Adds all elements of any iterable; true if this collection changed. */
	default boolean addAll(final Iterable<? extends E> elements) {
		boolean changed = false;
		for(final E element : elements) {
			changed |= add(element);
		}
		return changed;
	}
}
