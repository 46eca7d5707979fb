package com.zalralix.util;

/**
 * Generic builder.
 */
public interface MiBuilder<T> {

  T build();

}
