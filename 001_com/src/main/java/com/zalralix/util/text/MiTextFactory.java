package com.zalralix.util.text;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;

/**
 * Text factory types.
 */
public interface MiTextFactory {

  /**
   * Produces localized texts for terms.
   */
  interface MiLocalize {

    MiText term(String term);

    MiText term(MiKey term);

    /**
     * Text for term whose placeholders ^1, ^2, ... are replaced by args in order.
     */
    MiText term(String term, String[] args);

  }

}
