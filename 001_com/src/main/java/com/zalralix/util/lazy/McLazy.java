/*
 * Factories for one synchronized holder class that takes its value by assignment or computes it on
 * first read from a supplier; the mutable flag only decides whether set may overwrite an assigned
 * value.
 */
package com.zalralix.util.lazy;

import java.io.Serializable;
import java.util.function.Supplier;

/**
 * Factories for MiLazy.
 */
public final class McLazy {

  private McLazy() {
  }

  /**
   * An unassigned lazy that may be assigned once; cleared, it may be assigned again (a record
   * executor clears its container executor on delete).
   */
  public static <T> MiLazy<T> immutable() {
    return new Lazy<T>(false, null);
  }

  /**
   * A lazy whose value is computed once by supplier on the first get().
   */
  public static <T> MiLazy<T> immutable(Supplier<? extends T> supplier) {
    return new Lazy<T>(false, supplier);
  }

  /**
   * An unassigned lazy that may be re-assigned.
   */
  public static <T> MiLazy<T> mutable() {
    return new Lazy<T>(true, null);
  }

  private static final class Lazy<T> implements MiLazy<T>, Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean mutable;
    private transient Supplier<? extends T> supplier;
    /**
     * Kept apart from value so that a null value still counts as assigned and is not computed
     * again.
     */
    private boolean assigned;
    private T value;

    Lazy(boolean mutable, Supplier<? extends T> supplier) {
      this.mutable = mutable;
      this.supplier = supplier;
    }

    @Override
    public synchronized T get() {
      if (!this.assigned) {
        // Fails until assigned when there was no supplier, or when the transient supplier was lost
        // in serialization before the first get.
        if (this.supplier == null) {
          throw new IllegalStateException("Lazy value is not assigned");
        }
        assign(this.supplier.get());
        // Dropped after use so the supplier and anything it captures can be collected; the stored
        // value answers every later get.
        this.supplier = null;
      }
      return this.value;
    }

    @Override
    public synchronized boolean isAssigned() {
      return this.assigned;
    }

    @Override
    public synchronized T get(MiInitializer<T> initializer) {
      if (!this.assigned) {
        assign(initializer.initialize());
      }
      return this.value;
    }

    @Override
    public synchronized void set(T newValue) {
      // An immutable lazy still accepts set while unassigned, including after clear.
      if (this.assigned && !this.mutable) {
        throw new IllegalStateException("Immutable lazy value is already assigned");
      }
      assign(newValue);
    }

    @Override
    public synchronized MiLazy<T> setOnce(T newValue) {
      if (!this.assigned) {
        assign(newValue);
      }
      return this;
    }

    @Override
    public synchronized MiLazy<T> setOnce(MiInitializer<T> initializer) {
      if (!this.assigned) {
        assign(initializer.initialize());
      }
      return this;
    }

    @Override
    public synchronized void clear() {
      // Resets both fields without checking the mutable flag, so any lazy can be assigned again
      // afterwards.
      this.assigned = false;
      this.value = null;
    }

    /**
     * Not synchronized itself; all of its callers are synchronized methods, which guard both
     * fields.
     */
    private void assign(T newValue) {
      this.value = newValue;
      this.assigned = true;
    }

    @Override
    public synchronized String toString() {
      return this.assigned ? String.valueOf(this.value) : "<unassigned>";
    }

  }

}
