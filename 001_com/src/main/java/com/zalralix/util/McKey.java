package com.zalralix.util;

import java.util.Locale;

/**
 * Factory for MiKey. A key keeps its text as given; its canonical form is the lower-cased text,
 * by which keys are compared, hashed and ordered.
 */
public final class McKey {

  private static final MiKey UNDEFINED = new Key("");

  private McKey() {
  }

  /**
   * The key for text; null or "" give the undefined key.
   */
  public static MiKey key(String key) {
    if (key == null || key.isEmpty()) {
      return UNDEFINED;
    }
    return new Key(key);
  }

  /**
   * The undefined (empty) key.
   */
  public static MiKey undefined() {
    return UNDEFINED;
  }

  /**
   * The first defined key of the arguments, else the undefined key.
   */
  public static MiKey getPrioritized(MiKey... keys) {
    for (final MiKey key : keys) {
      if (key != null && key.isDefined()) {
        return key;
      }
    }
    return UNDEFINED;
  }

  /**
   * The first non-empty string of the arguments as key, else the undefined key.
   */
  public static MiKey getPrioritized(String... keys) {
    for (final String key : keys) {
      if (key != null && !key.isEmpty()) {
        return key(key);
      }
    }
    return UNDEFINED;
  }

  /**
   * A key whose canonical form is computed only when first needed. Every key made here computes
   * it lazily, so the key is returned as it is.
   */
  public static MiKey lazyKey(MiKey key) {
    return key == null ? UNDEFINED : key;
  }

  static String canonical(String text) {
    return text.toLowerCase(Locale.ROOT);
  }

  private static final class Key implements MiKey {

    private static final long serialVersionUID = 1L;

    private final String value;

    private transient String canonical;

    Key(String value) {
      this.value = value;
    }

    @Override
    public String asString() {
      return this.value;
    }

    @Override
    public String asCanonical() {
      String result = this.canonical;
      if (result == null) {
        result = canonical(this.value);
        this.canonical = result;
      }
      return result;
    }

    @Override
    public boolean isDefined() {
      return !this.value.isEmpty();
    }

    @Override
    public boolean isUndefined() {
      return this.value.isEmpty();
    }

    @Override
    public int length() {
      return this.value.length();
    }

    @Override
    public String asFilename() {
      return asCanonical();
    }

    @Override
    public boolean isLike(String other) {
      return other != null && asCanonical().equals(canonical(other));
    }

    @Override
    public MiKey concat(MiKey other) {
      return key(this.value + other.asString());
    }

    @Override
    public MiKey concat(String other) {
      return key(this.value + other);
    }

    @Override
    public MiKey concat(char c) {
      return key(this.value + c);
    }

    @Override
    public MiKey concat(int i) {
      return key(this.value + i);
    }

    @Override
    public boolean startsWith(MiKey prefix) {
      return asCanonical().startsWith(prefix.asCanonical());
    }

    @Override
    public boolean startsWith(String prefix) {
      return asCanonical().startsWith(canonical(prefix));
    }

    @Override
    public MiKey substring(int beginIndex) {
      return key(this.value.substring(beginIndex));
    }

    @Override
    public MiKey substring(int beginIndex, int endIndex) {
      return key(this.value.substring(beginIndex, endIndex));
    }

    @Override
    public boolean equalsTS(MiKey that) {
      return that != null && asCanonical().equals(that.asCanonical());
    }

    @Override
    public int compareTo(MiKey other) {
      return asCanonical().compareTo(other.asCanonical());
    }

    @Override
    public boolean equals(Object obj) {
      return obj instanceof MiKey && equalsTS((MiKey) obj);
    }

    @Override
    public int hashCode() {
      return asCanonical().hashCode();
    }

    @Override
    public String toString() {
      return this.value;
    }

  }

}
