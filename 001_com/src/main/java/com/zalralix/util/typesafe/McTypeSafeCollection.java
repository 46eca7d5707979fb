/*
 * Wraps a java.util.Collection and forwards every overridden call to it, so the wrapper adds the
 * MiCollection type without copying any elements. Changes made through the wrapper reach the
 * wrapped collection, and direct changes to the wrapped collection show through the wrapper.
 */
package com.zalralix.util.typesafe;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

/**
 * MiCollection delegating to a wrapped java.util.Collection (no copy).
 */
class McTypeSafeCollection<E> extends AbstractCollection<E> implements MiCollection<E>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The wrapped collection, used as is; the wrapper keeps no state of its own.
	 */
	private final Collection<E> delegate;

	McTypeSafeCollection(final Collection<E> delegate) {
		this.delegate = delegate;
	}

	@Override
	public Iterator<E> iterator() {
		// AbstractCollection builds the methods this class does not override, such as addAll,
		// containsAll and removeAll, from iterator() and add(), so those calls also act on the
		// wrapped collection.
		return this.delegate.iterator();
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
	public boolean contains(final Object o) {
		return this.delegate.contains(o);
	}

	@Override
	public boolean add(final E e) {
		return this.delegate.add(e);
	}

	@Override
	public boolean remove(final Object o) {
		return this.delegate.remove(o);
	}

	@Override
	public void clear() {
		this.delegate.clear();
	}

	@Override
	public String toString() {
		return this.delegate.toString();
	}
}
