package com.zalralix.util;

/**
 * Configuration settings, given as system properties.
 */
public final class McConfigurationUtil {

  private McConfigurationUtil() {
  }

  /**
   * The setting name as key, or defaultValue if it is not set.
   */
  public static MiKey getConfigurationSetting(String name, String defaultValue) {
    return McKey.key(System.getProperty(name, defaultValue));
  }

}
