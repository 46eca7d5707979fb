/*
 * Holds three final values, set by the protected constructor, and bases equality, hash and text on
 * them.
 */
package com.zalralix.util.tuples;

import java.io.Serializable;
import java.util.Objects;

/**
 * Base of immutable serializable triples; equal to another triple of the same class with equal
 * elements.
 */
public abstract class McAbstractTriple<A, B, C> implements Serializable {
	private static final long serialVersionUID = 1L;

	private final A first;
	private final B second;
	private final C third;

	protected McAbstractTriple(A first, B second, C third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public A getFirst() {
		return first;
	}

	public B getSecond() {
		return second;
	}

	public C getThird() {
		return third;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Classes must match exactly, so two different subclasses with equal elements are unequal,
		// which keeps equals symmetric.
		if ((obj == null) || (obj.getClass() != getClass())) {
			return false;
		}
		final McAbstractTriple<?, ?, ?> other = (McAbstractTriple<?, ?, ?>)obj;
		// Objects.equals allows null elements; two triples whose elements are all null are equal.
		return Objects.equals(first, other.first) && Objects.equals(second, other.second) && Objects.equals(third, other.third);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: equal triples give the same Objects.hash over the three
		// elements.
		return Objects.hash(first, second, third);
	}

	@Override
	public String toString() {
		return "(" + first + ", " + second + ", " + third + ")";
	}
}
