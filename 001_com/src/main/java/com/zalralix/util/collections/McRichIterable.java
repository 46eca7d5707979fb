/*
 * Wraps any Iterable as an MiRichIterable without copying it. map, flatMap and filter each return
 * a new McWrapped whose Iterable lambda builds a fresh adapter over this.iterator() every time it
 * is iterated. Nothing runs until iteration, and a view can be iterated again whenever its source
 * can. Changes to the wrapped iterable show through; toList and toString copy every element.
 */
package com.zalralix.util.collections;

import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Factories of lazy MiRichIterables.
 */
public final class McRichIterable {

	private McRichIterable() {
		// static factories only
	}

	/** View of iterable (no copy). */
	public static <T> MiRichIterable<T> wrap(final Iterable<? extends T> iterable) {
		return new McWrapped<T>(iterable);
	}

	/** View of the elements. */
	@SafeVarargs
	public static <T> MiRichIterable<T> wrap(final T... elements) {
		return new McWrapped<T>(Arrays.asList(elements));
	}

	public static <T> MiRichIterable<T> empty() {
		return new McWrapped<T>(Collections.<T> emptyList());
	}

	/** first followed by the others, in order. */
	@SafeVarargs
	public static <T> MiRichIterable<T> concatMany(final MiRichIterable<? extends T> first, final MiRichIterable<? extends T>... others) {
		// Holds first plus the others, hence capacity others.length + 1; flatMap with the identity
		// function then yields each iterable's elements in turn.
		final MiList<Iterable<? extends T>> all = McTypeSafe.createArrayList(others.length + 1);
		all.add(first);
		all.addAll(Arrays.asList(others));
		return wrap(all).flatMap(iterable -> iterable);
	}

	/**
	 * Lazy iterable over a wrapped iterable.
	 */
	private static final class McWrapped<T> implements MiRichIterable<T> {

		private final Iterable<? extends T> iterable;

		McWrapped(final Iterable<? extends T> iterable) {
			this.iterable = iterable;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Iterator<T> iterator() {
			// The cast only widens the element type for reading, since the wrapped iterator yields
			// elements of a subtype of T.
			return (Iterator<T>)this.iterable.iterator();
		}

		@Override
		public <R> MiRichIterable<R> map(final MiFunction<? super T, ? extends R> fn) {
			return new McWrapped<R>(() -> new Iterator<R>() {

				// This field initializer runs once per adapter, so each iteration of the mapped
				// view opens its own source iterator.
				private final Iterator<T> source = iterator();

				@Override
				public boolean hasNext() {
					return this.source.hasNext();
				}

				@Override
				public R next() {
					return fn.apply(this.source.next());
				}
			});
		}

		@Override
		public <R> MiRichIterable<R> flatMap(final MiFunction<? super T, ? extends Iterable<? extends R>> fn) {
			return new McWrapped<R>(() -> new Iterator<R>() {

				private final Iterator<T> source = iterator();
				private Iterator<? extends R> current = Collections.emptyIterator();

				@Override
				public boolean hasNext() {
					// Loops because fn may return empty iterables; for the source [[], [1]], the
					// first call skips [] and stops before 1.
					while(!this.current.hasNext()) {
						if(!this.source.hasNext()) {
							return false;
						}
						this.current = fn.apply(this.source.next()).iterator();
					}
					return true;
				}

				@Override
				public R next() {
					if(!hasNext()) {
						throw new NoSuchElementException();
					}
					return this.current.next();
				}
			});
		}

		@Override
		public MiRichIterable<T> filter(final MiPredicate<? super T> predicate) {
			return new McWrapped<T>(() -> new Iterator<T>() {

				private final Iterator<T> source = iterator();
				private boolean ready;
				private T nextElement;

				@Override
				public boolean hasNext() {
					// Looks ahead to the next matching element and parks it in nextElement, so
					// repeated hasNext calls consume nothing more; ready marks that an element is
					// parked.
					while(!this.ready && this.source.hasNext()) {
						final T candidate = this.source.next();
						if(predicate.satisfiedBy(candidate)) {
							this.nextElement = candidate;
							this.ready = true;
						}
					}
					return this.ready;
				}

				@Override
				public T next() {
					if(!hasNext()) {
						throw new NoSuchElementException();
					}
					this.ready = false;
					final T result = this.nextElement;
					// Clears the reference so the iterator no longer keeps the returned element
					// reachable.
					this.nextElement = null;
					return result;
				}
			});
		}

		@Override
		public MiList<T> toList() {
			return McTypeSafe.createArrayList(this);
		}

		@Override
		public String toString() {
			return toList().toString();
		}
	}
}
