package com.zalralix.api.callbacks;

import com.zalralix.util.McClassUtil;

// Class that contains the set of callback decorators that should be applied every request
// This can also be seen as a front end barrier
@SuppressWarnings("serial")
public final class McRequestCallbackDelegator extends McCallbackDelegator {

  public static McRequestCallbackDelegator create(final MiCallbackHandler callbackHandler) {
    // A handler that is already a request delegator is returned unchanged, so decorators never
    // stack. Throttling sits outside monitoring, so suppressed updates are never logged.
    return McClassUtil.castOpt(McRequestCallbackDelegator.class, callbackHandler).getElseSupply(() -> {
      return new McRequestCallbackDelegator(new McThrottlingCallbackDelegator(new McMonitoredCallbackDelegator(callbackHandler)));
    });
  }

  // Be very careful with adding new ones here. Make sure they do not affect the functionality intended with the request!
  private McRequestCallbackDelegator(final MiCallbackHandler callbackHandler) {
    super(callbackHandler);
  }
}
