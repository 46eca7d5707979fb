package com.zalralix.util.lazy;

/**
 * Lazily assigned, thread-safe holder. An immutable lazy may be assigned once; a mutable one may be
 * re-assigned and cleared.
 */
public interface MiLazy<T> extends MiLazyInspector<T> {

  /**
   * The value, computed with initializer and stored if not yet assigned.
   */
  T get(MiInitializer<T> initializer);

  /**
   * Assigns the value; fails if immutable and already assigned.
   */
  void set(T value);

  /**
   * Assigns value only if not yet assigned.
   */
  MiLazy<T> setOnce(T value);

  /**
   * Assigns the initializer's result only if not yet assigned.
   */
  MiLazy<T> setOnce(MiInitializer<T> initializer);

  /**
   * Forgets the value (mutable lazies only).
   */
  void clear();

  /**
   * Computes the value.
   */
  @FunctionalInterface
  interface MiInitializer<T> {

    T initialize();

  }

}
