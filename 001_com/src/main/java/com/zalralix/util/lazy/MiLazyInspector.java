package com.zalralix.util.lazy;

/**
 * Read side of a lazily assigned value.
 */
public interface MiLazyInspector<T> {

  /**
   * The value; fails if it has not been assigned.
   */
  T get();

  boolean isAssigned();

}
