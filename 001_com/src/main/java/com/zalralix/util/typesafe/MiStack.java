package com.zalralix.util.typesafe;

/**
 * LIFO stack; iterates from the top.
 */
public interface MiStack<E> extends MiCollection<E> {

	/** Pushes element on top and returns it. */
	E push(E element);

	/** Removes and returns the top element; fails when empty. */
	E pop();

	/** Returns the top element without removing it; fails when empty. */
	E peek();
}
