/*
 * Wraps each callback passed to the inner handler in monitor log entries. A scoped entry per call
 * records the callback and then its defined result or its error. Progress callbacks also share one
 * persistent, unstacked log entry held in progressEntry. The first show or update progress
 * callback creates it, later updates add their fraction and message to it, and a remove progress
 * callback detaches it and closes it once that call's entry is closed. Failures from the inner
 * handler are logged and then rethrown unchanged, checked ones included.
 */
package com.zalralix.api.callbacks;

import com.zalralix.api.callbacks.MiCallbackMethod.MiRemoveProgressCallback;
import com.zalralix.api.callbacks.MiCallbackMethod.MiShowProgressCallback;
import com.zalralix.api.callbacks.MiCallbackMethod.MiUpdateProgressCallback;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.logger.McMonitorLogger;
import com.zalralix.util.logger.McMonitorLogger.LogEntry;
import com.zalralix.util.logger.MiMonitorLogData;

import java.util.concurrent.atomic.AtomicReference;

// This class sits closest to the callback handler.
// It can be used as an easy barrier for the callbacks
public class McMonitoredCallbackDelegator extends McCallbackDelegator {

  /**
   * Static, so the entries of every delegator instance go through this one logger.
   */
  private final static McMonitorLogger monitorLogger = new McMonitorLogger();
  private final static String CALLBACK_ENTRY = "Callback:Function";
  private final static String FUNCTION_ARG = "Function";
  private final static String PROGRESS_ENTRY = "Callback:Progress";
  private final static String FRACTION_ARG = "Fraction";
  private final static String RESULT_ARG = "Result";

  /**
   * Holds the entry that owns the open persistent progress log entry, or null when no progress is
   * open; getProgressEntry sets it and a remove progress callback clears it.
   */
  private final AtomicReference<CallbackEntry> progressEntry;

  public McMonitoredCallbackDelegator(final MiCallbackHandler callbackHandler) {
    super(callbackHandler);
    this.progressEntry = new AtomicReference<>();
  }

  @Override
  public <T> MiOpt<T> handleCallback(final MiCallbackMethod<T> callback) throws Exception {
    // The resource block closes the scoped entry only after the result or error has been recorded
    // on it, whether the call returns or throws.
    try (final CallbackEntry entry = callbackEntry(callback)) {
      try {
        final MiOpt<T> res = super.handleCallback(callback);
        entry.result(res);
        return res;
      } catch (final Throwable cause) {
        entry.error(cause);
        throw cause;
      }
    } catch (final Throwable cause) {
      // This outer catch also gets failures from callbackEntry and from close; because it catches
      // Throwable, which the throws clause does not cover, uncheckedThrow is used to rethrow it
      // without wrapping.
      throw uncheckedThrow(cause);
    }
  }

  /**
   * Pairs a scoped log entry, opened when constructed, with an optional persistent progress entry
   * that it closes only when autoClose is set.
   */
  private static final class CallbackEntry implements AutoCloseable {
    private final LogEntry scopedLogEntry;
    private final LogEntry persistentLogEntry;
    private boolean autoClose;

    CallbackEntry(final MiCallbackMethod<?> callback) {
      this(callback, null);
    }

    CallbackEntry(final MiCallbackMethod<?> callback, final LogEntry persistentLogEntry) {
      this.scopedLogEntry = monitorLogger.entry(CALLBACK_ENTRY).info(FUNCTION_ARG, callback).enter();
      this.persistentLogEntry = persistentLogEntry;
      this.autoClose = false;
    }

    void autoClose(final boolean value) {
      this.autoClose = value;
    }

    /**
     * Does nothing for entries without a persistent progress entry.
     */
    void progress(final String message, final double fraction) {
      if (persistentLogEntry != null) {
        persistentLogEntry.info(FRACTION_ARG, fraction).message(message);
      }
    }

    /**
     * An empty result logs nothing; a defined one is logged on the scoped entry and replaces the
     * fraction on the persistent entry.
     */
    void result(MiOpt<?> res) {
      if (res.isDefined()) {
        scopedLogEntry.info(RESULT_ARG, res);
        if (persistentLogEntry != null) {
          persistentLogEntry.remove(FRACTION_ARG).info(RESULT_ARG, res);
        }
      }
    }

    void error(final Throwable cause) {
      scopedLogEntry.error(cause);
      if (persistentLogEntry != null) {
        persistentLogEntry.error(cause);
      }
    }

    @Override
    public void close() throws Exception {
      scopedLogEntry.close();
      // autoClose is set only on entries built from the one detached from progressEntry, and those always carry a
      // persistent entry.
      if (autoClose) {
        persistentLogEntry.close();
      }
    }
  }

  /**
   * Picks the entry by callback type: show and update progress join the shared progress entry,
   * remove progress detaches it, and every other callback gets only a scoped entry.
   */
  private CallbackEntry callbackEntry(final MiCallbackMethod<?> callback) {
    if (callback instanceof MiShowProgressCallback) {
      final MiShowProgressCallback showProgressCallback = (MiShowProgressCallback) callback;
      return getProgressEntry(callback, showProgressCallback.getDescription().asString());
    }

    if (callback instanceof MiUpdateProgressCallback) {
      final MiUpdateProgressCallback updateProgress = ((MiUpdateProgressCallback) callback);
      final double fraction = updateProgress.getFraction();
      // Example: description "Import" with fraction 0.257 gives "Import: 26%".
      final String message = createMessage(updateProgress.getDescription(), fraction);
      final CallbackEntry callbackEntry = getProgressEntry(callback, message);
      callbackEntry.progress(message, fraction);
      return callbackEntry;
    }

    if (callback instanceof MiRemoveProgressCallback) {
      // getAndSet reads and clears in one atomic step, so a second remove finds null and falls
      // through to a plain entry.
      final CallbackEntry openEntry = progressEntry.getAndSet(null);
      if (openEntry != null) {
        final CallbackEntry callbackEntry = new CallbackEntry(callback, openEntry.persistentLogEntry);
        callbackEntry.autoClose(true);
        return callbackEntry;
      }
    }
    return new CallbackEntry(callback);
  }

  private CallbackEntry getProgressEntry(final MiCallbackMethod<?> callback, final String message) {
    CallbackEntry callbackEntry = progressEntry.get();
    if (callbackEntry == null) {
      // The message is stored only when the persistent entry is created here; later updates reach
      // it through progress.
      final LogEntry logEntry = monitorLogger.entry(PROGRESS_ENTRY) //
          .info("Message", message) //
          .measure(MiMonitorLogData.TimeMeasurement.ELAPSED)
          .stacked(false)
          .enter();
      callbackEntry = new CallbackEntry(callback, logEntry);
      progressEntry.set(callbackEntry);
      return callbackEntry;
    }
    // Later callbacks get a fresh scoped entry that shares the existing persistent entry without
    // owning it.
    return new CallbackEntry(callback, callbackEntry.persistentLogEntry);
  }

  private String createMessage(final MiText description, final Double fraction) {
    final StringBuilder message = new StringBuilder();
    message.append(description.asStringUnlocalized());
    if (fraction != null) {
      // Math.round rounds halves up: 0.125 becomes 12.5 and then 13.
      message.append(": ").append(Math.round(fraction * 100)).append("%");
    }

    return message.toString();
  }

  // Rethrows any throwable without wrapping it
  @SuppressWarnings("unchecked")
  private static <E extends Throwable> RuntimeException uncheckedThrow(final Throwable thrown) throws E {
    // At the call site E is inferred as RuntimeException, so the compiler accepts this throw; the
    // cast is erased and checks nothing at run time, and the method never returns normally.
    throw (E) thrown;
  }

}
