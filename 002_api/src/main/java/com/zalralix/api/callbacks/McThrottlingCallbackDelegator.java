/*
 * Drops progress updates that come too soon, or change too little, after the last one passed on,
 * and forwards every other callback to the inner handler. handleCallback visits the callback with
 * an adapter whose methods reset or check the lastProgressCallback field before delegating.
 * Failures from the inner handler travel through the visitor wrapped in InvocationTargetException
 * and are unwrapped afterwards. Any other failure during the visit falls back to plain delegation.
 */
package com.zalralix.api.callbacks;

import com.zalralix.api.callbacks.MiCallbackMethod.MiRemoveProgressCallback;
import com.zalralix.api.callbacks.MiCallbackMethod.MiShowProgressCallback;
import com.zalralix.api.callbacks.MiCallbackMethod.MiUpdateProgressCallback;
import com.zalralix.util.McClassUtil;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.errorhandling.McError;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McThrottlingCallbackDelegator extends McCallbackDelegator {

  private final static Logger logger = LoggerFactory.getLogger(McThrottlingCallbackDelegator.class);

  public McThrottlingCallbackDelegator(final MiCallbackHandler callbackHandler) {
    super(callbackHandler);
  }

  @Override
  public <T> MiOpt<T> handleCallback(final MiCallbackMethod<T> callback) throws RemoteException, Exception {
    // Stays empty unless a visitor method delegates, so a suppressed update returns an empty
    // result.
    final McReturnValue<T> res = new McReturnValue<>();
    try {
      callback.accept(new McCallbackMethod.McCallbackVisitorAdapter() {

        /**
         * Resets the throttling state and dispatches the callback.
         */
        @Override
        public void showProgressCallback(final MiShowProgressCallback showProgressCallback) throws Exception {
          // Show and remove both clear the last update, so the first update after either always
          // passes.
          lastProgressCallback = McOpt.none();
          anyCallback(showProgressCallback);
        }

        @Override
        public void updateProgressCallback(final MiUpdateProgressCallback updateProgressCallback) throws Exception {
          // With no earlier update stored, nothing counts as too close.
          final boolean isTooClose = lastProgressCallback.map(lpu -> lpu.isTooCloseTo(updateProgressCallback)).getElse(false);
          if (isTooClose) {
            logger.debug("Suppressing progress callback {} (last update was: {})", updateProgressCallback, lastProgressCallback);
          } else {
            logger.debug("Dispatching progress callback {} (last update was: {})", updateProgressCallback, lastProgressCallback);
            lastProgressCallback = McOpt.opt(new LastProgressCallback(updateProgressCallback));
            anyCallback(updateProgressCallback);
          }
        }

        @Override
        public void removeProgressCallback(final MiRemoveProgressCallback removeProgressCallback) throws Exception {
          lastProgressCallback = McOpt.none();
          anyCallback(removeProgressCallback);
        }

        @Override
        public void anyCallback(final MiCallbackMethod<?> anyCallback) throws Exception {
          // The visitor methods return void, so the delegated result is passed out through res.
          res.setOpt(delegateCallback(callback));
        }

      });
    } catch (final InvocationTargetException e) {
      // An Exception from the handler is rethrown unchanged; any other throwable is wrapped by
      // McError.create.
      final Throwable targetException = e.getTargetException();
      throw McClassUtil.castOpt(Exception.class, targetException).getElseSupply(() -> McError.create(targetException));
    } catch (final Throwable cause) {
      // Reached for failures while visiting that did not come from the handler; the callback then
      // goes to the inner handler without throttling.
      logger.debug("Error visiting callback {}: {}", callback, cause.toString());
      return super.handleCallback(callback);
    }
    return res.get();
  }

  @Override
  public String toString() {
    return new StringBuilder("McThrottlingCallbackHandler: ").append(super.toString()).toString();
  }

  private <T> MiOpt<T> delegateCallback(final MiCallbackMethod<T> callback) throws InvocationTargetException {
    try {
      return super.handleCallback(callback);
    } catch (final Throwable cause) {
      // Wrapping lets the catch around accept tell handler failures apart from visitor failures.
      throw new InvocationTargetException(cause);
    }
  }

  private static final class LastProgressCallback {

    final static long MINIMUM_INTERVAL_MS = 2000;
    final static double MINIMUM_FRACTION_UPDATE = 0.005;

    private final MiText description;
    private final double fraction;
    private final long timeMs;

    LastProgressCallback(final MiUpdateProgressCallback updateProgressCallback) {
      description = updateProgressCallback.getDescription();
      fraction = updateProgressCallback.getFraction();
      timeMs = System.currentTimeMillis();
    }

    /**
     * && binds tighter than ||, so an update less than 2000 ms after the last one is always too
     * close. Later, it is too close only if the description is equal and the fraction moved by
     * less than 0.005. Example: 2500 ms later with the same description, 0.400 to 0.403 is
     * suppressed, while 0.400 to 0.410 passes.
     */
    boolean isTooCloseTo(final MiUpdateProgressCallback updateProgressCallback) {
      return System.currentTimeMillis() - timeMs < MINIMUM_INTERVAL_MS //
          || description.equalsTS(updateProgressCallback.getDescription())
          && Math.abs(fraction - updateProgressCallback.getFraction()) < MINIMUM_FRACTION_UPDATE;
    }

    @Override
    public String toString() {
      final StringBuilder sb = new StringBuilder();
      return sb.append(description.asStringUnlocalized()).append(" (").append(fraction * 100).append("%)").append(" created at ")
          .append(new DateTime(timeMs)).toString();
    }
  }

  /**
   * Kept per instance across calls, so throttling works only when the same delegator handles the
   * whole progress sequence.
   */
  private MiOpt<LastProgressCallback> lastProgressCallback = McOpt.none();

}
