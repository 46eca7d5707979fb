/*
 * Immutable, serializable list that snapshots the given list when built and serves every read from
 * that snapshot; its equality, hash and text are those of the held values.
 */
package com.zalralix.util.constlist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Serializable immutable list holding a copy of the given values.
 */
public class McConstList<E> implements MiConstList<E>, Serializable {

	private static final long serialVersionUID = 1L;

	private final List<E> values;

	public McConstList(final List<E> values) {
		// Copying before wrapping means later changes to the caller's list are not seen here, and
		// the iterator and list view throw on any change attempt.
		this.values = Collections.unmodifiableList(new ArrayList<E>(values));
	}

	@Override
	public E get(final int index) {
		return this.values.get(index);
	}

	@Override
	public int size() {
		return this.values.size();
	}

	@Override
	public List<E> asUnmodifiableList() {
		return this.values;
	}

	@Override
	public Iterator<E> iterator() {
		return this.values.iterator();
	}

	@Override
	public boolean equals(final Object obj) {
		if(this == obj) {
			return true;
		}
		// Comparing getClass means a subclass instance never equals a plain McConstList, even when
		// it holds the same values.
		if(obj == null || obj.getClass() != getClass()) {
			return false;
		}
		return this.values.equals(((McConstList<?>)obj).values);
	}

	@Override
	public int hashCode() {
		return this.values.hashCode();
	}

	@Override
	public String toString() {
		return this.values.toString();
	}
}
