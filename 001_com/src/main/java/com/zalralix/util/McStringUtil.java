package com.zalralix.util;

import java.nio.charset.StandardCharsets;

/**
 * String helpers. Byte lengths are those of the UTF-8 encoding.
 */
public final class McStringUtil {

  private static final char[] HEX = "0123456789abcdef".toCharArray();

  private McStringUtil() {
  }

  /**
   * Lower-case hex of bytes.
   */
  public static String toHex(byte[] bytes) {
    final StringBuilder sb = new StringBuilder(bytes.length * 2);
    for (final byte b : bytes) {
      sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
    }
    return sb.toString();
  }

  /**
   * The longest prefix of s whose UTF-8 length is at most maxLength bytes; a character (or
   * surrogate pair) is never split.
   */
  public static String truncateUnicodeString(String s, int maxLength) {
    int bytes = 0;
    int i = 0;
    while (i < s.length()) {
      final int codePoint = s.codePointAt(i);
      bytes += utf8Length(codePoint);
      if (bytes > maxLength) {
        return s.substring(0, i);
      }
      i += Character.charCount(codePoint);
    }
    return s;
  }

  public static boolean containsSurrogateCharacter(String s) {
    for (int i = 0; i < s.length(); i++) {
      if (Character.isSurrogate(s.charAt(i))) {
        return true;
      }
    }
    return false;
  }

  /**
   * The UTF-8 length of s in bytes.
   */
  public static int getByteLength(String s) {
    return s.getBytes(StandardCharsets.UTF_8).length;
  }

  private static int utf8Length(int codePoint) {
    if (codePoint < 0x80) {
      return 1;
    } else if (codePoint < 0x800) {
      return 2;
    } else if (codePoint < 0x10000) {
      return 3;
    }
    return 4;
  }

}
