package com.zalralix.util;

import java.io.Serializable;

/**
 * Thread-safe, lazily initialized strong reference.
 */
public final class McLazyReference<T> implements MiLazyReference<T>, Serializable {

  private static final long serialVersionUID = 1L;

  private final MiInitializer<T> initializer;

  private transient volatile T value;

  private McLazyReference(MiInitializer<T> initializer) {
    this.initializer = initializer;
  }

  /**
   * A reference that computes its value once, with initializer, on the first get().
   */
  public static <T> MiLazyReference<T> create(MiInitializer<T> initializer) {
    return new McLazyReference<T>(initializer);
  }

  @Override
  public T get() {
    T result = this.value;
    if (result == null) {
      synchronized (this) {
        result = this.value;
        if (result == null) {
          result = this.initializer.initialize();
          this.value = result;
        }
      }
    }
    return result;
  }

}
