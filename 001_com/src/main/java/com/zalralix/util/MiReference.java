package com.zalralix.util;

/**
 * A reference to a (possibly lazily computed) value.
 */
public interface MiReference<T> {

  T get();

  /**
   * Computes a value on demand.
   */
  @FunctionalInterface
  interface MiInitializer<T> {

    T initialize();

  }

}
