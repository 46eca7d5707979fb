package com.zalralix.util.text.internal;

import java.io.Serializable;

/**
 * Parsed text template with placeholders.
 */
public interface MiTemplate extends Serializable {

  /** The text with placeholder ^n replaced by args[n-1]. */
  String fill(String[] args);
}
