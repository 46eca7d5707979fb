package com.zalralix.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Configuration file of "key=value" lines.
 */
public class McConfigurationFile extends Properties {

  private static final long serialVersionUID = 1L;

  /**
   * Loads the entries from in.
   */
  public McConfigurationFile(InputStream in) throws IOException {
    load(in);
  }

}
