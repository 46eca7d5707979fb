package com.zalralix.util;

import com.zalralix.util.internal.MiKeyBase;

/**
 * Immutable, serializable, case-insensitive name. Keys are equal, hash and compare by their
 * canonical form.
 */
public interface MiKey extends MiKeyBase, MiEqualsTS<MiKey>, Comparable<MiKey> {

  /**
   * The key text usable as a file name.
   */
  String asFilename();

  /**
   * True if other has the same canonical form as this key.
   */
  boolean isLike(String other);

  MiKey concat(MiKey other);

  MiKey concat(String other);

  MiKey concat(char c);

  MiKey concat(int i);

  boolean startsWith(MiKey prefix);

  boolean startsWith(String prefix);

  MiKey substring(int beginIndex);

  MiKey substring(int beginIndex, int endIndex);

}
