package com.zalralix.api.security;

import javax.security.auth.callback.ChoiceCallback;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.TextOutputCallback;

/**
 * Holds the visitor that handles login callbacks by type: one method per standard JAAS callback
 * and one per product-specific callback. Every method also receives an int index, which is passed
 * to implementations alongside the callback.
 */
public interface MiSecurityCallbacks {
	/**
	 * A visitor used to handle different callbacks.
	 */
	public interface MiVisitor {
		/** handle a standard {@link ChoiceCallback} */
		void choiceCallback(ChoiceCallback callback, int index);

		/** handle a standard {@link ConfirmationCallback} */
		void confirmationCallback(ConfirmationCallback callback, int index);

		/** handle a {@link McLanguageCallback} */
		void languageCallback(McLanguageCallback callback, int index);

		/** handle a standard {@link NameCallback} */
		void nameCallback(NameCallback callback, int index);

		/** handle a standard {@link PasswordCallback} */
		void passwordCallback(PasswordCallback callback, int index);

		/** handle a standard {@link TextInputCallback} */
		void textInputCallback(TextInputCallback callback, int index);

		/** handle a standard {@link TextOutputCallback} */
		void textOutputCallback(TextOutputCallback callback, int index);

		/** handle a {@link McHideableTextOutputCallback} */
		void hideableTextOutputCallback(McHideableTextOutputCallback callback, int index);

		/** handle a {@link McZalralixPrincipalCallback} */
		void zalralixPrincipalCallback(McZalralixPrincipalCallback callback, int index);

		/** handle a {@link McWebDialogCallback} */
		void webDialogCallback(McWebDialogCallback<?> callback, int index);
	}
}
