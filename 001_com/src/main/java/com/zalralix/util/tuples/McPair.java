/*
 * Holds two final values and bases equality, hash and the "(first, second)" text on them.
 */
package com.zalralix.util.tuples;

import java.io.Serializable;
import java.util.Objects;

/**
 * Immutable serializable pair; equal to another pair of the same class with equal elements.
 */
public class McPair<A, B> implements MiPair<A, B>, Serializable {
	private static final long serialVersionUID = 1L;

	private final A first;
	private final B second;

	public McPair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public static <A, B> McPair<A, B> create(A first, B second) {
		return new McPair<>(first, second);
	}

	/** Same as create. */
	public static <A, B> McPair<A, B> pair(A first, B second) {
		// Each call returns a new instance, just as create does.
		return new McPair<>(first, second);
	}

	@Override
	public A getFirst() {
		return first;
	}

	@Override
	public B getSecond() {
		return second;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Classes must match exactly: a subclass instance never equals a plain McPair, even with
		// equal elements.
		if ((obj == null) || (obj.getClass() != getClass())) {
			return false;
		}
		final McPair<?, ?> other = (McPair<?, ?>)obj;
		// Null elements are allowed; null and null compare equal.
		return Objects.equals(first, other.first) && Objects.equals(second, other.second);
	}

	@Override
	public int hashCode() {
		// Objects.hash over both elements, so equal pairs hash alike.
		return Objects.hash(first, second);
	}

	@Override
	public String toString() {
		return "(" + first + ", " + second + ")";
	}
}
