package com.zalralix.util;

import java.io.Serializable;

/**
 * Localizable user text; may be undefined or empty.
 */
public interface MiText extends Serializable, MiEqualsTS<MiText> {

  /**
   * The text localized to the current client locale.
   */
  String asString();

  /**
   * The raw text without localization.
   */
  String asStringUnlocalized();

  /**
   * False for the undefined text.
   */
  boolean isDefined();

  boolean isEmpty();

  MiText concat(String suffix);

}
