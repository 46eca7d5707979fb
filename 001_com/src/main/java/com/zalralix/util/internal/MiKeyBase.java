package com.zalralix.util.internal;

import java.io.Serializable;

/**
 * Read-only key API shared by MiKey and the key delegators.
 */
public interface MiKeyBase extends Serializable {

  /**
   * The key text as given (original case).
   */
  String asString();

  /**
   * The canonical (lower-cased) text used for comparisons.
   */
  String asCanonical();

  /**
   * True unless this is the undefined (empty) key.
   */
  boolean isDefined();

  boolean isUndefined();

  /**
   * Number of characters of asString().
   */
  int length();

}
