/*
 * Answers callbacks with fixed replies and never asks anyone. A visitor dispatches on the
 * callback's concrete kind. Warnings, entry-in-use questions and progress updates get TRUE, and
 * file requests get an empty list. A test-system notice is logged at info level, and the remaining
 * kinds store nothing. The holder the visitor fills is what handleCallback returns.
 */
package com.zalralix.api.callbacks;

import com.zalralix.util.McFileResource;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;

import java.rmi.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McCallbackHandlerStub implements MiCallbackHandler {

	private static final Logger logger = LoggerFactory.getLogger(McCallbackHandlerStub.class);

	@Override
	public <T> MiOpt<T> handleCallback(MiCallbackMethod<T> callback) throws RemoteException, Exception {
		// Shared with the anonymous visitor below: its methods return void and can only report a
		// result by setting this holder. Kinds whose visitor method sets nothing leave the holder
		// as constructed.
		final McReturnValue<T> returnValue = new McReturnValue<>();
		MiCallbackMethod.MiVisitor visitor = new McCallbackMethod.MiVisitor () {

			@Override
			public void notificationCallback(MiCallbackMethod.MiNotificationCallback notificationCallback) {}

			@Override
			public void warningCallback(MiCallbackMethod.MiWarningCallback warningCallback) {
				returnValue.set(Boolean.TRUE);
			}

			@Override
			public void errorCallback(MiCallbackMethod.MiErrorCallback errorCallback) {}

			@Override
			public void entryInUseCallback(MiCallbackMethod.MiEntryInUseCallback entryInUseCallback) {
				returnValue.set(Boolean.TRUE);
			}

			@Override
			public void fileCreatedCallback(MiCallbackMethod.MiFileCreatedCallback fileCreatedCallback) {}

			@Override
			public void fileRequestedCallback(MiCallbackMethod.MiFileRequestedCallback fileRequestedCallback) {
				returnValue.set(McTypeSafe.<McFileResource>emptyList());
			}

			@Override
			public void removeProgressCallback( MiCallbackMethod.MiRemoveProgressCallback removeProgressCallback) {}

			@Override
			public void showProgressCallback(MiCallbackMethod.MiShowProgressCallback showProgressCallback) {}

			@Override
			public void updateProgressCallback(MiCallbackMethod.MiUpdateProgressCallback updateProgressCallback) {
				returnValue.set(Boolean.TRUE);
			}

			@Override
			public void setTestSystemMode(MiCallbackMethod.MiSetTestSystemModeCallback callback) {
				if (logger.isInfoEnabled()) {
					logger.info("Test system detected! {}", callback.getExplanation());
				}				
			}
		};
		// For the kinds defined in McCallbackMethod, accept calls the one matching visitor method,
		// so at most one set happens before the holder is read.
		callback.accept(visitor);
		return returnValue.get();
	}
}
