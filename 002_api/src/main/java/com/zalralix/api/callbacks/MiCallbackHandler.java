/*
 * Remote handler that takes one callback and returns its optional result. By default it allows
 * transaction controlled files for created files.
 */
package com.zalralix.api.callbacks;

import com.zalralix.util.MiOpt;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface MiCallbackHandler extends Remote {

  public static enum MeTransactionPolicy {
    ALLOW_TRANSACTION_CONTROLLED_FILES, SEND_FILES_IMMEDIATELY
  }

  <T> MiOpt<T> handleCallback(MiCallbackMethod<T> callback) throws RemoteException, Exception;

  default MeTransactionPolicy getFileCreatedPolicy() {
    return MeTransactionPolicy.ALLOW_TRANSACTION_CONTROLLED_FILES;
  }
}
