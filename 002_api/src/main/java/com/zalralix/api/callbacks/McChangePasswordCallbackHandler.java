/*
 * Drives an automated password change and records whether it succeeded, passing callbacks on to a
 * wrapped handler. The first login callback that contains a change-password request is answered
 * here by attaching a principal built from the stored credentials. A later success notification
 * moves the status to COMPLETE, and errors or unexpected callbacks mark it FAIL.
 * passwordWasChanged reads that status, so its answer is final only after the exchange is over.
 */
package com.zalralix.api.callbacks;

import com.zalralix.api.credentials.McLoginCallback;
import com.zalralix.api.credentials.MiUserCredentials;
import com.zalralix.api.messages.MiMsg;
import com.zalralix.api.security.McZalralixChangePasswordCallback;
import com.zalralix.api.security.McZalralixUserPrincipal;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.caching.McCacheInitializerFactory;
import com.zalralix.util.messages.McDictionaryManager;
import com.zalralix.util.messages.McLocaleManager;
import com.zalralix.util.messages.MiDictionary;

import java.rmi.RemoteException;
import java.util.Locale;

import javax.security.auth.callback.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to change the password, when called.
 * Callbacks are passed on to the given callback handler.
 * <p>
 * This handler has internal state, a status, which is changed depending on which callback is currently being handled and how.
 */
public final class McChangePasswordCallbackHandler implements MiCallbackHandler {

	private static final Logger logger = LoggerFactory.getLogger(McChangePasswordCallbackHandler.class);

	private static final String PASSWORD_HAS_BEEN_CHANGED = "Password has been changed";

	private final MiUserCredentials credentials;
	private final MiCallbackHandler callbackHandler;
	private final MiKey databaseShortname;
	private final boolean ignoreSuccessNotification;
	
	/**
	 * Moves INITIAL to PENDING to COMPLETE on success and to FAIL from the other paths. With
	 * ignoreSuccessNotification the handler starts in PENDING and waits only for the success
	 * notification. A change-password request arriving in that state leads to FAIL.
	 */
	private MePasswordChangeStatus status;

	public McChangePasswordCallbackHandler(MiUserCredentials credentials, MiCallbackHandler callbackHandler, MiKey databaseShortname, boolean ignoreSuccessNotification) {
		this.credentials = credentials;
		this.callbackHandler = callbackHandler;
		this.databaseShortname = databaseShortname;
		this.ignoreSuccessNotification = ignoreSuccessNotification;
		if (ignoreSuccessNotification) {
			this.status = MePasswordChangeStatus.PENDING;
		} else {
			this.status = MePasswordChangeStatus.INITIAL;			
		}
	}
	
	public boolean passwordWasChanged() {
		// True only for COMPLETE. A handler that is still PENDING, or that failed, reports false.
		if(status == MePasswordChangeStatus.COMPLETE) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public <T> MiOpt<T> handleCallback(MiCallbackMethod<T> callback) throws RemoteException, Exception {
		// Login callbacks with no change-password entry end up FAIL, or unchanged for an empty
		// array, and fall through to the wrapped handler at the end.
		if (callback instanceof McLoginCallback) {
			Callback[] callbacks = ((McLoginCallback) callback).getCallbacks();
			// Captured once, so a change-password entry is answered only if the status was INITIAL
			// when this call began, even after earlier entries set FAIL. Example: for [other,
			// change] from INITIAL, "other" sets FAIL, "change" still sees INITIAL, sets PENDING
			// and returns.
			final MePasswordChangeStatus statusBefore = status;
			for (Callback c : callbacks) {
				if (c instanceof McZalralixChangePasswordCallback) {
					if(statusBefore == MePasswordChangeStatus.INITIAL) {
						status = MePasswordChangeStatus.PENDING;
						// modify the callback and return it to the caller
						McZalralixUserPrincipal principal = new McZalralixUserPrincipal(credentials, this.databaseShortname);
						((McZalralixChangePasswordCallback) c).setPrincipal(principal);
						// Returns the same array, now carrying the principal, as the answer; the
						// wrapped handler is not consulted.
						return new McReturnValue<T>(callbacks).get();
					} else {
						status = MePasswordChangeStatus.FAIL;						
						return McOpt.none();
					}
				} else {
					status = MePasswordChangeStatus.FAIL;
				}
			}
		} else if (callback instanceof McCallbackMethod.McNotificationCallback) {
			// Notifications seen before the change-password request, or after a failure, are
			// passed on untouched.
			if(status == MePasswordChangeStatus.PENDING) {
				// Check whether the notification reports the password change
				MiMsg message = ((McCallbackMethod.McNotificationCallback)callback).getMessage();
				Locale clientLocale = McLocaleManager.getClientLocale();
				MiDictionary dictionary = McDictionaryManager.getDictionary(clientLocale, McCacheInitializerFactory.getCacheInitializer(clientLocale));
				MiOpt<String> pwChanged = dictionary.translate(PASSWORD_HAS_BEEN_CHANGED);
				final MiKey messageKey = McKey.key(message.asString());
				// A prefix match against the message key, on either the client-locale translation
				// or the English text, so a success message with trailing detail still counts.
				if((pwChanged.isDefined() && messageKey.startsWith(pwChanged.get())) || messageKey.startsWith(PASSWORD_HAS_BEEN_CHANGED)) {
					status = MePasswordChangeStatus.COMPLETE;
					if (ignoreSuccessNotification) {
						// Swallow the notification - otherwise continue to client specified handler
						return McOpt.none();
					}
				}
			}
		} else if (callback instanceof McCallbackMethod.McErrorCallback) {
			// Errors still reach the wrapped handler below, after the status is set.
			status = MePasswordChangeStatus.FAIL;
		} else {
			status = MePasswordChangeStatus.FAIL;
			if(logger.isWarnEnabled()) {
				logger.warn("Unexpected callback in automated change-password process: " + callback);
			}
		}
		// allow the callback to continue to original callback handler
		return callbackHandler.handleCallback(callback);
	}
}
