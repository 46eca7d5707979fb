package com.zalralix.util.constlist;

import java.util.List;

/**
 * Immutable positional list.
 */
public interface MiConstList<E> extends Iterable<E> {

	E get(int index);

	int size();

	/** Unmodifiable java.util.List view. */
	List<E> asUnmodifiableList();
}
