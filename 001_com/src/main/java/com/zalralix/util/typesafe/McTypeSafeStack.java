/*
 * Implements a last-in-first-out stack on a LinkedList. The top is kept at the head of the list,
 * so push, pop and peek all work at the front. Collection-style additions are routed through push.
 */
package com.zalralix.util.typesafe;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * MiStack on a linked list; the top is the first element, so iteration starts at the top.
 */
class McTypeSafeStack<E> extends AbstractCollection<E> implements MiStack<E>, Serializable {

	private static final long serialVersionUID = 1L;

	private final LinkedList<E> elements = new LinkedList<E>();

	@Override
	public E push(final E element) {
		// push returns its argument, so a value can be stacked and used in one expression.
		this.elements.addFirst(element);
		return element;
	}

	@Override
	public E pop() {
		// Both pop and peek throw NoSuchElementException on an empty stack, because LinkedList
		// removeFirst and getFirst do.
		return this.elements.removeFirst();
	}

	@Override
	public E peek() {
		return this.elements.getFirst();
	}

	@Override
	public boolean add(final E element) {
		// Routing add through push means addAll of [a, b, c] leaves c on top.
		push(element);
		return true;
	}

	@Override
	public Iterator<E> iterator() {
		return this.elements.iterator();
	}

	@Override
	public int size() {
		return this.elements.size();
	}

	@Override
	public boolean isEmpty() {
		return this.elements.isEmpty();
	}

	@Override
	public String toString() {
		return this.elements.toString();
	}
}
