package com.zalralix.util.internal;

import com.zalralix.util.MiEqualsTS;
import com.zalralix.util.MiKey;

/**
 * A typed key wrapper that delegates its key behaviour to an MiKey.
 */
public interface MiKeyDelegator<T extends MiKeyDelegator<T>> extends MiKeyBase, MiEqualsTS<T> {

  /**
   * The wrapped key.
   */
  MiKey asKey();

}
