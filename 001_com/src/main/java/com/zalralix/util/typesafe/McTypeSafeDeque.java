/*
 * Wraps a java.util.Deque, reusing McTypeSafeCollection for the plain collection calls and
 * forwarding each queue, stack and double-ended operation to the same wrapped object. Elements are
 * not copied. Each method keeps the wrapped deque's own behaviour on an empty deque and on
 * elements it refuses, whether that is an exception, false or null.
 */
package com.zalralix.util.typesafe;

import java.util.Deque;
import java.util.Iterator;

/**
 * MiDeque delegating to a wrapped java.util.Deque (no copy).
 */
class McTypeSafeDeque<E> extends McTypeSafeCollection<E> implements MiDeque<E> {

	private static final long serialVersionUID = 1L;

	/**
	 * The superclass field is private and typed as a plain Collection. This second reference
	 * points to the same object but is typed as a Deque, so the deque-only calls below can reach
	 * it.
	 */
	private final Deque<E> delegate;

	McTypeSafeDeque(final Deque<E> delegate) {
		super(delegate);
		this.delegate = delegate;
	}

	@Override
	public Iterator<E> descendingIterator() {
		return this.delegate.descendingIterator();
	}

	@Override
	public void addFirst(final E e) {
		this.delegate.addFirst(e);
	}

	@Override
	public void addLast(final E e) {
		this.delegate.addLast(e);
	}

	@Override
	public boolean offerFirst(final E e) {
		return this.delegate.offerFirst(e);
	}

	@Override
	public boolean offerLast(final E e) {
		return this.delegate.offerLast(e);
	}

	/**
	 * Under the Deque contract, removeFirst, removeLast, getFirst, getLast, remove, element and
	 * pop throw NoSuchElementException on an empty deque. pollFirst, pollLast, peekFirst,
	 * peekLast, poll and peek return null instead.
	 */
	@Override
	public E removeFirst() {
		return this.delegate.removeFirst();
	}

	@Override
	public E removeLast() {
		return this.delegate.removeLast();
	}

	@Override
	public E pollFirst() {
		return this.delegate.pollFirst();
	}

	@Override
	public E pollLast() {
		return this.delegate.pollLast();
	}

	@Override
	public E getFirst() {
		return this.delegate.getFirst();
	}

	@Override
	public E getLast() {
		return this.delegate.getLast();
	}

	@Override
	public E peekFirst() {
		return this.delegate.peekFirst();
	}

	@Override
	public E peekLast() {
		return this.delegate.peekLast();
	}

	@Override
	public boolean removeFirstOccurrence(final Object o) {
		return this.delegate.removeFirstOccurrence(o);
	}

	@Override
	public boolean removeLastOccurrence(final Object o) {
		return this.delegate.removeLastOccurrence(o);
	}

	@Override
	public boolean offer(final E e) {
		return this.delegate.offer(e);
	}

	@Override
	public E remove() {
		return this.delegate.remove();
	}

	@Override
	public E poll() {
		return this.delegate.poll();
	}

	@Override
	public E element() {
		return this.delegate.element();
	}

	@Override
	public E peek() {
		return this.delegate.peek();
	}

	@Override
	public void push(final E e) {
		// push and pop work at the head, so a pushed element is the first one returned by
		// peekFirst, pollFirst or the forward iterator.
		this.delegate.push(e);
	}

	@Override
	public E pop() {
		return this.delegate.pop();
	}

}
