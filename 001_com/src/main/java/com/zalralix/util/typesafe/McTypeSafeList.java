/*
 * Presents a java.util.List as a MiList by forwarding every List operation to it, with no copy.
 * Reads, writes, iterators and sorting all act on the wrapped list. subList wraps the backing view
 * again, so nested ranges stay MiList instances and keep writing through to the same storage.
 * equals and hashCode come straight from the wrapped list, so a wrapper and its plain list behave
 * as equal elements in hash-based collections.
 */
package com.zalralix.util.typesafe;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * MiList delegating to a wrapped java.util.List (no copy); subclassable.
 */
public class McTypeSafeList<E> extends AbstractList<E> implements MiList<E>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared, not copied. Any change to this list, to its sublists or to the original object is
	 * seen by all of them.
	 */
	private final List<E> delegate;

	public McTypeSafeList(final List<E> delegate) {
		this.delegate = delegate;
	}

	@Override
	public E get(final int index) {
		return this.delegate.get(index);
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
	public E set(final int index, final E element) {
		return this.delegate.set(index, element);
	}

	@Override
	public boolean add(final E e) {
		return this.delegate.add(e);
	}

	@Override
	public void add(final int index, final E element) {
		this.delegate.add(index, element);
	}

	@Override
	public E remove(final int index) {
		return this.delegate.remove(index);
	}

	@Override
	public boolean remove(final Object o) {
		return this.delegate.remove(o);
	}

	@Override
	public boolean addAll(final Collection<? extends E> c) {
		return this.delegate.addAll(c);
	}

	@Override
	public boolean addAll(final int index, final Collection<? extends E> c) {
		return this.delegate.addAll(index, c);
	}

	@Override
	public boolean removeAll(final Collection<?> c) {
		return this.delegate.removeAll(c);
	}

	@Override
	public boolean retainAll(final Collection<?> c) {
		return this.delegate.retainAll(c);
	}

	@Override
	public void clear() {
		this.delegate.clear();
	}

	@Override
	public boolean contains(final Object o) {
		return this.delegate.contains(o);
	}

	@Override
	public int indexOf(final Object o) {
		return this.delegate.indexOf(o);
	}

	@Override
	public int lastIndexOf(final Object o) {
		return this.delegate.lastIndexOf(o);
	}

	@Override
	public Iterator<E> iterator() {
		return this.delegate.iterator();
	}

	@Override
	public ListIterator<E> listIterator() {
		return this.delegate.listIterator();
	}

	@Override
	public ListIterator<E> listIterator(final int index) {
		return this.delegate.listIterator(index);
	}

	@Override
	public List<E> subList(final int fromIndex, final int toIndex) {
		// Under the List contract the sublist is a view of [fromIndex, toIndex) backed by the
		// wrapped list, so changes made through the new wrapper write through. For example,
		// subList(1, 3).clear() on [a, b, c, d] leaves [a, d].
		return new McTypeSafeList<E>(this.delegate.subList(fromIndex, toIndex));
	}

	@Override
	public void sort(final Comparator<? super E> c) {
		// Sorts the wrapped list in place and returns nothing; MiList.sorted is the variant that
		// leaves this list unchanged.
		this.delegate.sort(c);
	}

	@Override
	public boolean equals(final Object o) {
		// The identity check answers comparisons with itself directly. Any other argument is
		// compared by the wrapped list, which under the List contract compares element by element
		// against any List, including another wrapper.
		return o == this || this.delegate.equals(o);
	}

	@Override
	public int hashCode() {
		// Taken from the wrapped list so that equal lists keep equal hash codes, as the equals
		// override requires.
		return this.delegate.hashCode();
	}

	@Override
	public String toString() {
		return this.delegate.toString();
	}
}
