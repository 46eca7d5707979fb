package com.zalralix.util;

import java.io.Serializable;
import java.lang.ref.SoftReference;

/**
 * Lazily initialized reference whose value is held softly: once the garbage collector has cleared
 * it, the next get() computes it again with the initializer.
 */
public final class McSoftLazyReference<T> implements MiLazyReference<T>, Serializable {

  private static final long serialVersionUID = 1L;

  private final MiInitializer<T> initializer;

  private transient SoftReference<T> reference;

  private McSoftLazyReference(MiInitializer<T> initializer) {
    this.initializer = initializer;
  }

  /**
   * A soft lazy reference; the initializer must be serializable when the owner is.
   */
  public static <T> MiLazyReference<T> create(MiInitializer<T> initializer) {
    return new McSoftLazyReference<T>(initializer);
  }

  @Override
  public synchronized T get() {
    T result = this.reference == null ? null : this.reference.get();
    if (result == null) {
      result = this.initializer.initialize();
      this.reference = new SoftReference<T>(result);
    }
    return result;
  }

}
