/*
 * Declares equality whose argument is typed as T, not Object.
 */
package com.zalralix.util;

/**
 * Type-safe equality.
 */
public interface MiEqualsTS<T> {

  boolean equalsTS(T that);

}
