/*
 * Wraps a callback handler so that file-created callbacks can be captured as
 * transaction-controlled documents instead of being handled at once. make avoids wrapping a
 * handler twice. handleCallback diverts a callback only when the wrapped handler's policy allows
 * it.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.callbacks.MiCallbackHandler;
import com.zalralix.api.callbacks.MiCallbackMethod;
import com.zalralix.api.container.McTransactionDocument;
import com.zalralix.util.McClassUtil;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.util.function.Function;

final class McTransactionControlledDocumentCallbackHandler implements MiCallbackHandler {
	private final MiCallbackHandler callbackHandler;

	static McTransactionControlledDocumentCallbackHandler make(final MiCallbackHandler underlyingCallbackHandler) {
		// A handler that is already wrapped is returned as is, so repeated make calls never nest
		// wrappers.
		return McClassUtil.castOpt(McTransactionControlledDocumentCallbackHandler.class, underlyingCallbackHandler)
				.map(Function.<McTransactionControlledDocumentCallbackHandler>identity())
				.getElseSupply(() -> new McTransactionControlledDocumentCallbackHandler(underlyingCallbackHandler));
	}

	private McTransactionControlledDocumentCallbackHandler(final MiCallbackHandler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}

	@Override
	public <T> MiOpt<T> handleCallback(final MiCallbackMethod<T> callback) throws Exception {
		if (callbackHandler.getFileCreatedPolicy() == MiCallbackHandler.MeTransactionPolicy.ALLOW_TRANSACTION_CONTROLLED_FILES &&
			callback instanceof MiCallbackMethod.MiFileCreatedCallback) {
			// Registers the document against the wrapped handler and does not pass the callback
			// on, so the caller gets an empty result. Example: an allowing policy with a
			// file-created callback gives none, and every other case gives the wrapped handler's
			// result.
			McTransactionDocument.addTransactionControlledDocument(callbackHandler, (MiCallbackMethod.MiFileCreatedCallback) callback);
			return McOpt.none();
		}
		return callbackHandler.handleCallback(callback);
	}
}
