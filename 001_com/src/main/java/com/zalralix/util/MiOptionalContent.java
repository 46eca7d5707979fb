package com.zalralix.util;

/**
 * Content that may be absent or hold one (MiOpt) or several (collections) values; iterable over
 * them.
 */
public interface MiOptionalContent<T> extends Iterable<T>, MiOptional {

  /**
   * Some contained value, or none if there is none.
   */
  MiOpt<T> getAny();

}
