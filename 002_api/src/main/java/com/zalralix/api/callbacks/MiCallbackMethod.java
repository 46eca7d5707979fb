/*
 * Defines the callbacks a request can send back to its caller. Each carries a request context and
 * an optional timeout, and accept dispatches it to the MiVisitor method for its kind, one per
 * callback kind. The type parameter is what the handler returns: Boolean for warnings, entry in
 * use checks and progress updates, a list of file resources for file requests, and Void for the
 * rest. McCallbackRunnable runs a call and keeps its result or its failure for a later get.
 */
package com.zalralix.api.callbacks;

import com.zalralix.api.messages.MiMsg;
import com.zalralix.util.McFileResource;
import com.zalralix.util.MiFileSelector;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.MiList;

import java.io.Serializable;

public interface MiCallbackMethod<T> extends Serializable {

  MiRequestContext getContext();

  void setContext(MiRequestContext context);

  MiOpt<Integer> getTimeout();

  void setTimeout(int timeoutSeconds);

  /**
   * Each implementation calls the visitor method for its own kind; the delegators rely on this to
   * branch by callback type.
   */
  public void accept(MiVisitor visitor) throws Exception;

  public static interface MiVisitor {

    void notificationCallback(MiNotificationCallback notificationCallback) throws Exception;

    void warningCallback(MiWarningCallback warningMethodCallback) throws Exception;

    void errorCallback(MiErrorCallback errorMethodCallback) throws Exception;

    void entryInUseCallback(MiEntryInUseCallback entryInUseCallback) throws Exception;

    void fileCreatedCallback(MiFileCreatedCallback fileCreatedCallback) throws Exception;

    void fileRequestedCallback(MiFileRequestedCallback fileRequestedCallback) throws Exception;

    void showProgressCallback(MiShowProgressCallback showProgressCallback) throws Exception;

    void updateProgressCallback(MiUpdateProgressCallback updateProgressCallback) throws Exception;

    void removeProgressCallback(MiRemoveProgressCallback removeProgressCallback) throws Exception;

    void setTestSystemMode(MiSetTestSystemModeCallback setTestSystemModeCallback) throws Exception;

  }

  public static interface MiMessageCallback extends Serializable {
    MiMsg getMessage();
  }

  public static interface MiNotificationCallback extends MiCallbackMethod<Void>, MiMessageCallback {}

  public static interface MiWarningCallback extends MiCallbackMethod<Boolean>, MiMessageCallback {}

  public static interface MiErrorCallback extends MiCallbackMethod<Void>, MiMessageCallback {
    MiOpt<Throwable> getCause();

    boolean isFatal();
  }

  public static interface MiSetTestSystemModeCallback extends MiCallbackMethod<Void> {
    MiText getExplanation();
  }

  public static interface MiEntryInUseCallback extends MiCallbackMethod<Boolean> {
    MiKey getUsername();
  }

  public static interface MiFileRequestedCallback extends MiCallbackMethod<MiList<McFileResource>> {
    MiFileSelector getFileSelector();
  }

  public static interface MiFileCreatedCallback extends MiCallbackMethod<Void> {
    McFileResource getFileResource();

    MeDocumentRetention getDocumentRetention();
  }

  public static interface MiShowProgressCallback extends MiCallbackMethod<Void> {
    MiText getDescription();
  }

  public static interface MiRemoveProgressCallback extends MiCallbackMethod<Void> {}

  public static interface MiUpdateProgressCallback extends MiCallbackMethod<Boolean> {
    double getFraction();

    MiText getDescription();
  }

  /**
   * run stores the result of call through setOpt. A runtime exception is kept as it is, and a
   * checked exception is first wrapped by McError.create; get then throws the stored exception
   * instead of returning a value.
   */
  public static abstract class McCallbackRunnable<R> extends McReturnValue<R> implements Runnable {

    /**
     * Final, so subclasses supply only call and cannot bypass the capture of failures.
     */
    public final void run() {
      try {
        setOpt(call());
      } catch (final RuntimeException e) {
        exception = e;
      } catch (final Exception e) {
        exception = McError.create(e);
      }
    }

    @Override
    public MiOpt<R> get() {
      if (exception == null) {
        return super.get();
      } else {
        throw exception;
      }
    }

    public abstract MiOpt<R> call() throws Exception;

    /**
     * Volatile, so a get on another thread sees an exception stored by run.
     */
    private volatile RuntimeException exception = null;
  }
}
