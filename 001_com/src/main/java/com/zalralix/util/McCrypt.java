package com.zalralix.util;

import com.zalralix.util.errorhandling.McError;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way encryption of passwords and challenges for the password challenge login: the value is
 * hashed together with a key (salt) and returned as lower-case hex.
 */
public final class McCrypt {

  /**
   * Supported encryption methods, each a message digest algorithm.
   */
  public enum MeEncryptionMethod {
    MD5("MD5"),
    SHA1("SHA-1"),
    SHA256("SHA-256");

    private final String algorithm;

    private MeEncryptionMethod(String algorithm) {
      this.algorithm = algorithm;
    }
  }

  private McCrypt() {
  }

  /**
   * The hex digest, by method, of key followed by value (both UTF-8).
   */
  public static String encrypt(MeEncryptionMethod method, String key, String value) {
    try {
      final MessageDigest digest = MessageDigest.getInstance(method.algorithm);
      digest.update(key.getBytes(StandardCharsets.UTF_8));
      digest.update(value.getBytes(StandardCharsets.UTF_8));
      return McStringUtil.toHex(digest.digest());
    } catch (final NoSuchAlgorithmException e) {
      throw McError.create("Encryption method not available: " + method, e);
    }
  }

}
