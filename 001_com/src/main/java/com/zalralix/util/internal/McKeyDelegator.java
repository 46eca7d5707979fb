package com.zalralix.util.internal;

import com.zalralix.util.MiKey;

/**
 * Base class for typed key wrappers. Equality, hashing and the key operations are those of the
 * wrapped key; createThis re-wraps a derived key as T.
 */
public abstract class McKeyDelegator<T extends MiKeyDelegator<T>> implements MiKeyDelegator<T> {

  private static final long serialVersionUID = 1L;

  private final MiKey key;

  protected McKeyDelegator(MiKey key) {
    this.key = key;
  }

  /**
   * A new T wrapping key.
   */
  abstract protected T createThis(MiKey key);

  @Override
  public MiKey asKey() {
    return this.key;
  }

  @Override
  public String asString() {
    return this.key.asString();
  }

  @Override
  public String asCanonical() {
    return this.key.asCanonical();
  }

  @Override
  public boolean isDefined() {
    return this.key.isDefined();
  }

  @Override
  public boolean isUndefined() {
    return this.key.isUndefined();
  }

  @Override
  public int length() {
    return this.key.length();
  }

  @Override
  public boolean equalsTS(T that) {
    return that != null && this.key.equalsTS(that.asKey());
  }

  @Override
  public boolean equals(Object obj) {
    return obj != null && obj.getClass() == getClass() && this.key.equalsTS(((McKeyDelegator<?>) obj).key);
  }

  @Override
  public int hashCode() {
    return this.key.hashCode();
  }

  @Override
  public String toString() {
    return this.key.asString();
  }

}
