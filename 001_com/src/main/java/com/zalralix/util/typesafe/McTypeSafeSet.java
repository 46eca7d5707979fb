/*
 * Wraps a java.util.Set and forwards the Set operations to it, with no copy. It also supplies the
 * typed and fluent MiSet helpers. The *TS methods and the append methods call this class's own
 * remove, retainAll, removeAll and add rather than the wrapped set directly, so subclass overrides
 * of those calls take effect. retainIf removes elements through the set's iterator, so it needs an
 * iterator from the wrapped set that supports remove.
 */
package com.zalralix.util.typesafe;

import com.zalralix.util.collections.MiPredicate;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * MiSet delegating to a wrapped java.util.Set (no copy); subclassable. The mutators are class
 * methods here, so subinterfaces may redeclare them.
 */
public class McTypeSafeSet<E> extends AbstractSet<E> implements MiSet<E>, Serializable {

	private static final long serialVersionUID = 1L;

	private final Set<E> delegate;

	public McTypeSafeSet(final Set<E> delegate) {
		this.delegate = delegate;
	}

	@Override
	public Iterator<E> iterator() {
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
	public boolean containsAll(final Collection<?> c) {
		return this.delegate.containsAll(c);
	}

	@Override
	public boolean add(final E e) {
		return this.delegate.add(e);
	}

	@Override
	public boolean addAll(final Collection<? extends E> c) {
		return this.delegate.addAll(c);
	}

	@Override
	public boolean addAll(final Iterable<? extends E> elements) {
		// Iterates any Iterable, not just a Collection. The non-short-circuit |= still calls add
		// for every element after changed becomes true. Adding [x, x] to an empty set gives true
		// and then false, so changed stays true.
		boolean changed = false;
		for(final E element : elements) {
			changed |= add(element);
		}
		return changed;
	}

	@Override
	public void clear() {
		this.delegate.clear();
	}

	@Override
	public boolean remove(final Object o) {
		return this.delegate.remove(o);
	}

	@Override
	public boolean removeTS(final E element) {
		return remove(element);
	}

	@Override
	public boolean retainAll(final Collection<?> c) {
		return this.delegate.retainAll(c);
	}

	@Override
	public boolean retainAllTS(final Collection<? extends E> elements) {
		return retainAll(elements);
	}

	@Override
	public boolean removeAll(final Collection<?> c) {
		return this.delegate.removeAll(c);
	}

	@Override
	public boolean removeAllTS(final Collection<? extends E> elements) {
		return removeAll(elements);
	}

	@Override
	public MiSet<E> append(final E element) {
		add(element);
		return this;
	}

	@Override
	@SuppressWarnings("unchecked")
	public MiSet<E> append(final E... elements) {
		for(final E element : elements) {
			add(element);
		}
		return this;
	}

	@Override
	public MiSet<E> appendAll(final Iterable<E> elements) {
		addAll(elements);
		return this;
	}

	@Override
	public MiSet<E> retainIf(final MiPredicate<E> predicate) {
		// Removing through the iterator instead of calling remove(Object) keeps the iteration
		// valid under the java.util iterator contract, which would otherwise throw
		// ConcurrentModificationException.
		for(final Iterator<E> it = iterator(); it.hasNext();) {
			if(!predicate.satisfiedBy(it.next())) {
				it.remove();
			}
		}
		return this;
	}

	@Override
	public boolean equalsTS(final Set<? extends E> other) {
		return equals(other);
	}

	@Override
	public boolean equals(final Object o) {
		// The identity check answers comparisons with itself. Anything else uses the wrapped set's
		// equals, which compares against any Set by size and membership.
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
