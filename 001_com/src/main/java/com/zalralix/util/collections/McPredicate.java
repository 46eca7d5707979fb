package com.zalralix.util.collections;

/**
 * Base class of predicates, with combinators.
 */
public abstract class McPredicate<T> implements MiPredicate<T> {

	public McPredicate() {
		// subclasses implement satisfiedBy
	}

	/** Negation of predicate. */
	public static <T> MiPredicate<T> not(final MiPredicate<T> predicate) {
		return new McPredicate<T>() {

			@Override
			public boolean satisfiedBy(final T candidate) {
				return !predicate.satisfiedBy(candidate);
			}
		};
	}
}
