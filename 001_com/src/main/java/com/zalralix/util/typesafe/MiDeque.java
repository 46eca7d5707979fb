package com.zalralix.util.typesafe;

import java.util.Deque;

/**
 * Type-safe java.util.Deque.
 */
public interface MiDeque<E> extends Deque<E>, MiCollection<E> {
	// no additional methods
}
