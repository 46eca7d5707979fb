package com.zalralix.util;

import java.util.Base64;

/**
 * Byte conversion helpers.
 */
public final class McByteSerializer {

  private McByteSerializer() {
  }

  /**
   * Printable (Base64) form of bytes, e.g. for logging; "null" for null.
   */
  public static String convertBytesToString(byte[] bytes) {
    return bytes == null ? "null" : Base64.getEncoder().encodeToString(bytes);
  }

}
