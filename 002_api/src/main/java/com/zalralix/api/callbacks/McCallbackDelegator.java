/*
 * Forwards every callback and the file-created policy query to a wrapped handler that may be null.
 * With a handler it is a plain pass-through. Without one, callbacks fail and the policy falls back
 * to the interface default.
 */
package com.zalralix.api.callbacks;

import com.zalralix.util.MiOpt;

import java.rmi.RemoteException;

import javax.security.auth.callback.UnsupportedCallbackException;

public class McCallbackDelegator implements MiCallbackHandler {
	
	private final MiCallbackHandler delegate;
	
	public McCallbackDelegator(MiCallbackHandler callbackHandler) {
		this.delegate = callbackHandler;
	}
	
	@Override
	public <T> MiOpt<T> handleCallback(MiCallbackMethod<T> callback) throws RemoteException, Exception {
		if (delegate != null) {
			return delegate.handleCallback(callback);
		} else {
			// The callback is wrapped in the adapter because the standard exception takes a javax
			// Callback, not this API's callback type.
			throw new UnsupportedCallbackException(new McCallbackMethodAdapter<T>(callback), "No callback handler to delegate to");
		}
	}
	
	@Override
  public MeTransactionPolicy getFileCreatedPolicy() {
		if (delegate != null) {
			return delegate.getFileCreatedPolicy();
		} else {
			return MiCallbackHandler.super.getFileCreatedPolicy();
		}
	}
}
