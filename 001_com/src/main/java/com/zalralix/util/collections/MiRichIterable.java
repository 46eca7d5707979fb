package com.zalralix.util.collections;

import com.zalralix.util.typesafe.MiList;

/**
 * Lazy iterable with functional combinators.
 */
public interface MiRichIterable<T> extends Iterable<T> {

	/** Lazily maps every element. */
	<R> MiRichIterable<R> map(MiFunction<? super T, ? extends R> fn);

	/** Lazily maps every element to an iterable and concatenates them. */
	<R> MiRichIterable<R> flatMap(MiFunction<? super T, ? extends Iterable<? extends R>> fn);

	/** Lazily keeps the elements satisfying predicate. */
	MiRichIterable<T> filter(MiPredicate<? super T> predicate);

	/** Copies the elements into a new list. */
	MiList<T> toList();
}
