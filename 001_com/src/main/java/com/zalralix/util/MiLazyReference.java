package com.zalralix.util;

/**
 * Reference whose value is computed by an initializer on the first get().
 */
public interface MiLazyReference<T> extends MiReference<T> {

  /**
   * Converts a resource into some R.
   */
  interface MiResolver<R> {

    R resolve(McFileResource resource);

  }

}
