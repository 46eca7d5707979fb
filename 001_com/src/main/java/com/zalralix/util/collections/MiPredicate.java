package com.zalralix.util.collections;

/**
 * Predicate on T.
 */
@FunctionalInterface
public interface MiPredicate<T> {

	/** True if candidate satisfies this predicate. */
	boolean satisfiedBy(T candidate);
}
