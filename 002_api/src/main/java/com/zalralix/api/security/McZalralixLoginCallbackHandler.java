/*
 * Bridges standard JAAS callback arrays to the delegating callback mechanism. In handle, runs of
 * ordinary callbacks are bundled into one McLoginCallback and sent to the wrapped handler, while
 * each McCallbackMethodAdapter is answered by itself, so the original order is kept. When the
 * wrapped handler answers with a different callback array, copyBack moves the answers position by
 * position into the callbacks the caller passed in. The caller therefore reads its results from
 * its own objects.
 */
package com.zalralix.api.security;

import com.zalralix.api.callbacks.McCallbackDelegator;
import com.zalralix.api.callbacks.McCallbackMethodAdapter;
import com.zalralix.api.callbacks.MiCallbackHandler;
import com.zalralix.api.callbacks.MiCallbackMethod;
import com.zalralix.api.credentials.McLoginCallback;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.ChoiceCallback;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The implementation of the CallbackHandler interface that is most suited for use in zalralix login contexts.
 */
public class McZalralixLoginCallbackHandler extends McCallbackDelegator implements CallbackHandler {

	/**
	 * Used only by copyBack, to report a type mismatch between positions or a client principal
	 * that was not set.
	 */
	private static final Logger logger = LoggerFactory.getLogger(McZalralixLoginCallbackHandler.class);

	/**
	 * @param callbackHandler The {@link MiCallbackHandler} instance to which the method invocations are delegated.
	 */
	public McZalralixLoginCallbackHandler(MiCallbackHandler callbackHandler) {
		// Every delegated call, including the McLoginCallback batches built here, goes to this
		// handler through super.handleCallback.
		super(callbackHandler);
	}

	/* (non-Javadoc)
	 * @see javax.security.auth.callback.CallbackHandler#handle(javax.security.auth.callback.Callback[])
	 */
	@Override
	public void handle(Callback[] serverCallbacks) throws IOException, UnsupportedCallbackException {
		// Collects ordinary callbacks until an adapter or the end of the array forces them to be
		// sent. For example, [Name, Password, Adapter, Text] is sent as {Name, Password}, then the
		// adapter, then {Text}.
		final List<Callback> callbacks = new ArrayList<>(serverCallbacks.length);
		try {
			for(Callback callback : serverCallbacks) {
				if(callback instanceof McCallbackMethodAdapter) {
					// Pending callbacks are sent before the adapter so that answers are handled in
					// the caller's order.
					handleCallbacks(callbacks);
					handleCallbackMethodAdapter((McCallbackMethodAdapter<?>)callback);
				} else {
					callbacks.add(callback);
				}
			}

			// Sends whatever follows the last adapter. An array with no adapters is sent as one
			// batch.
			handleCallbacks(callbacks);

		} catch (final Exception e) {
			// Checked and unchecked failures alike are rethrown through McError.create, not as the
			// declared exception types.
			throw McError.create(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> MiOpt<T> handleCallback(MiCallbackMethod<T> callback) throws RemoteException, Exception {
		// Routes login callbacks through handleLoginCallback so that copy-back also happens on
		// this path. The unsafecast is needed because that method yields MiOpt<Callback[]>, not
		// MiOpt<T>.
		if(callback instanceof McLoginCallback)
			return McOpt.unsafecast(handleLoginCallback((McLoginCallback)callback));
		else
			return super.handleCallback(callback);
	}

	private void handleCallbacks(List<Callback> callbacks) throws Exception {

		// An empty batch is skipped, so no McLoginCallback without content is sent between
		// adjacent adapters.
		if(!callbacks.isEmpty()) {

			final McLoginCallback loginCallback = McLoginCallback.create(callbacks.toArray(new Callback[0]));

			handleLoginCallback(loginCallback);

			// Clearing the shared list lets handle reuse it for the next run of ordinary
			// callbacks.
			callbacks.clear();
		}
	}

	private <T> void handleCallbackMethodAdapter(McCallbackMethodAdapter<T> adapter) throws Exception {
		// A handler that gives no result leaves null as the adapter's return value.
		adapter.setReturnValue(handleCallback(adapter.getCallback()).getElse(null));
	}

	private MiOpt<Callback[]> handleLoginCallback(final McLoginCallback loginCallback) throws RemoteException, Exception {
		// The array is captured before delegation because these are the caller's callbacks that
		// must end up holding the answers.
		final Callback[] serverCallbacks = loginCallback.getCallbacks();

		// Calls the superclass directly to avoid recursing into the override above.
		final MiOpt<Callback[]> handledCallback = super.handleCallback(loginCallback);

		if(handledCallback.isDefined()) {
			final Callback[] clientCallbacks = handledCallback.get();

			// unless we are using the same instances as the client callbacks
			// we need to copy back the values to the client->server callbacks
			if(!serverCallbacks.equals(clientCallbacks)) {
				copyBack(clientCallbacks, serverCallbacks);
			}

			// Returns the caller's array, never the client copy, even after a copy-back.
			return McOpt.opt(serverCallbacks);
		} else {
			// With no answer, the caller's callbacks are left untouched.
			return handledCallback;
		}
	}

	private void copyBack(final Callback[] clientCallbacks, final Callback[] serverCallbacks) {
		// The dispatcher hands each client callback over with its index i. Each visitor method
		// writes to serverCallbacks[i], so both arrays must hold matching types in the same
		// positions.
		McSecurityCallbacks.dispatch(clientCallbacks, new MiSecurityCallbacks.MiVisitor() {

			@Override
			public void choiceCallback(ChoiceCallback choiceCallback, int i) {
				final Callback serverCallback = serverCallbacks[i];
				if(serverCallback instanceof ChoiceCallback) {
					final ChoiceCallback serverChoiceCallback = (ChoiceCallback)serverCallback;
					final int[] selectedIndexes = choiceCallback.getSelectedIndexes();

					// A multi-select server callback takes the whole selection. A single-select
					// one takes only the first index: a client selection {2, 5} becomes index 2. A
					// null or empty selection changes nothing.
					if(serverChoiceCallback.allowMultipleSelections()) {
						serverChoiceCallback.setSelectedIndexes(selectedIndexes);
					} else if((selectedIndexes != null) && (selectedIndexes.length > 0)) {
						final int selectedIndex = selectedIndexes[0];
						serverChoiceCallback.setSelectedIndex(selectedIndex);
					}
				} else {
					// A type mismatch at this position is only logged. The server callback keeps
					// its current state.
					if(logger.isErrorEnabled()) {
						logger.error("The server callback could not be cast to a ChoiceCallback: {}", serverCallback);
					}
				}
			}

			@Override
			public void confirmationCallback(ConfirmationCallback confirmationCallback, int i) {
				final Callback serverCallback = serverCallbacks[i];
				if(serverCallback instanceof ConfirmationCallback) {
					final ConfirmationCallback serverConfirmationCallback = (ConfirmationCallback)serverCallback;
					serverConfirmationCallback.setSelectedIndex(confirmationCallback.getSelectedIndex());
				} else {
					if(logger.isErrorEnabled()) {
						logger.error("The server callback could not be cast to a ConfirmationCallback: {}", serverCallback);
					}
				}
			}

			@Override
			public void languageCallback(McLanguageCallback languageCallback, int i) {
				final Callback serverCallback = serverCallbacks[i];
				if(serverCallback instanceof McLanguageCallback) {
					final McLanguageCallback serverLanguageCallback = (McLanguageCallback)serverCallback;
					serverLanguageCallback.setLocale(languageCallback.getLocale());
				} else {
					if(logger.isErrorEnabled()) {
						logger.error("The server callback could not be cast to an McLanguageCallback: {}", serverCallback);
					}
				}
			}


			@Override
			public void nameCallback(NameCallback nameCallback, int i) {
				final Callback serverCallback = serverCallbacks[i];
				if(serverCallback instanceof NameCallback) {
					final NameCallback serverNameCallback = (NameCallback)serverCallback;
					serverNameCallback.setName(nameCallback.getName());
				} else {
					if(logger.isErrorEnabled()) {
						logger.error("The server callback could not be cast to a NameCallback: {}", serverCallback);
					}
				}
			}

			@Override
			public void passwordCallback(PasswordCallback passwordCallback, int i) {
				final Callback serverCallback = serverCallbacks[i];
				if(serverCallback instanceof PasswordCallback) {
					final PasswordCallback serverPasswordCallback = (PasswordCallback)serverCallback;
					serverPasswordCallback.setPassword(passwordCallback.getPassword());
				} else {
					if(logger.isErrorEnabled()) {
						logger.error("The server callback could not be cast to a PasswordCallback: {}", serverCallback);
					}
				}

				// The one-time-password data is checked separately from the plain password copy
				// above. Reset credentials are copied only when present, while the interactive
				// flag is always copied.
				if(passwordCallback instanceof McOneTimePasswordCallback) {
					final McOneTimePasswordCallback otpCallback = (McOneTimePasswordCallback)passwordCallback;
					if(serverCallback instanceof McOneTimePasswordCallback) {
						final McOneTimePasswordCallback serverOTPCallback = (McOneTimePasswordCallback)serverCallback;
						otpCallback.getPasswordResetCredentials()
							.ifDefined(c -> serverOTPCallback.setPasswordResetCredentials(c));
						serverOTPCallback.setInteractive(otpCallback.isInteractive());
					} else {
						if(logger.isErrorEnabled()) {
							logger.error("The server callback could not be cast to a McOneTimePasswordCallback: {}", serverCallback);
						}
					}
				}
			}

			@Override
			public void textInputCallback(TextInputCallback textInputCallback, int i) {
				final Callback serverCallback = serverCallbacks[i];
				if(serverCallback instanceof TextInputCallback) {
					final TextInputCallback serverTextInputCallback = (TextInputCallback)serverCallback;
					serverTextInputCallback.setText(textInputCallback.getText());
				} else {
					if(logger.isErrorEnabled()) {
						logger.error("The server callback could not be cast to a TextInputCallback: {}", serverCallback);
					}
				}
			}

			// Output-only callbacks carry nothing back from the client.
			@Override
			public void textOutputCallback(TextOutputCallback textOutputCallback, int i) {
				// no copy-back necessary
			}

			@Override
			public void hideableTextOutputCallback(McHideableTextOutputCallback hideableTextOutputCallback, int i) {
				// no copy-back necessary
			}

			@Override
			public void zalralixPrincipalCallback(McZalralixPrincipalCallback clientPrincipalCallback, int i) {
				final Callback serverCallback = serverCallbacks[i];
				// An unset client principal leaves the server principal as it was, not cleared.
				if(clientPrincipalCallback.getPrincipal().isDefined()) {
					if(serverCallback instanceof McZalralixPrincipalCallback) {
						final McZalralixPrincipalCallback serverPrincipalCallback = (McZalralixPrincipalCallback)serverCallback;
						serverPrincipalCallback.setPrincipal(clientPrincipalCallback.getPrincipal().get());
					} else {
						if(logger.isErrorEnabled()) {
							logger.error("The server callback could not be cast to a McZalralixPrincipalCallback: {}", serverCallback);
						}
					}
				} else {
					if(logger.isDebugEnabled()) {
						logger.debug("Principal not defined in the client callback");
					}
				}
			}

			@Override
			public void webDialogCallback(McWebDialogCallback webDialogCallback, int i) {
				final Callback serverCallback = serverCallbacks[i];

				if(serverCallback instanceof McWebDialogCallback) {
					final McWebDialogCallback serverWebDialogCallback = (McWebDialogCallback)serverCallback;
					// The copying rules for web dialogs live in the callback's own copyBack.
					serverWebDialogCallback.copyBack(webDialogCallback);
				} else {
					if(logger.isErrorEnabled()) {
						logger.error("The server callback could not be cast to a McWebDialogCallback: {}", serverCallback);
					}
				}

			}
		});
	}
}
