package com.zalralix.util;

import java.util.Comparator;

/**
 * MiKey helpers.
 */
public final class McKeys {

  private McKeys() {
  }

  /**
   * Orders keys by their canonical text.
   */
  public static Comparator<MiKey> naturalOrderComparator() {
    return Comparator.naturalOrder();
  }

}
