package com.zalralix.util.tuples;

/**
 * Immutable pair of two values.
 */
public interface MiPair<A, B> {

	A getFirst();

	B getSecond();

	/** Same as getFirst(), for pairs used as key/data entries. */
	default A getKey() {
		return getFirst();
	}

	/** Same as getSecond(), for pairs used as key/data entries. */
	default B getData() {
		return getSecond();
	}
}
