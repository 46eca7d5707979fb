package com.zalralix.util.collections;

/**
 * Function from A to B.
 */
@FunctionalInterface
public interface MiFunction<A, B> {

	B apply(A argument);
}
