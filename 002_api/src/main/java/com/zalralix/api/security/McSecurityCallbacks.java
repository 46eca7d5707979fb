/*
 * Routes each JAAS callback in an array to the matching visitor method, passing its position in
 * the array. A subclass reaches the first branch whose test it passes. McPasswordCallback and
 * McOneTimePasswordCallback go to passwordCallback, McTextInputCallback to textInputCallback,
 * McTextOutputCallback to textOutputCallback, and every McWebDialogCallback subclass to
 * webDialogCallback.
 */
package com.zalralix.api.security;

import com.zalralix.util.errorhandling.McError;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.ChoiceCallback;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.TextOutputCallback;

public class McSecurityCallbacks {

	public static void dispatch(Callback[] callbacks, MiSecurityCallbacks.MiVisitor visitor) {
		int index = 0;
		for (Callback callback : callbacks) {
			if (callback instanceof ChoiceCallback) {
				ChoiceCallback choiceCallback = (ChoiceCallback)callback;
				visitor.choiceCallback(choiceCallback, index);
			} else
			if (callback instanceof ConfirmationCallback) {
				ConfirmationCallback confirmationCallback = (ConfirmationCallback)callback;
				visitor.confirmationCallback(confirmationCallback, index);
			} else
			if (callback instanceof McLanguageCallback) {
				McLanguageCallback languageCallback = (McLanguageCallback)callback;
				visitor.languageCallback(languageCallback, index);
			} else
			if (callback instanceof McZalralixPrincipalCallback) {
				McZalralixPrincipalCallback zalralixPrincipalCallback = (McZalralixPrincipalCallback)callback;
				visitor.zalralixPrincipalCallback(zalralixPrincipalCallback, index);
			} else
			if (callback instanceof NameCallback) {
				NameCallback nameCallback = (NameCallback)callback;
				visitor.nameCallback(nameCallback, index);
			} else
			if (callback instanceof PasswordCallback) {
				PasswordCallback passwordCallback = (PasswordCallback)callback;
				visitor.passwordCallback(passwordCallback, index);
			} else
			if (callback instanceof TextInputCallback) {
				TextInputCallback textInputCallback = (TextInputCallback)callback;
				visitor.textInputCallback(textInputCallback, index);
			} else
			if (callback instanceof McHideableTextOutputCallback) {
				McHideableTextOutputCallback hideableTextOutputCallback = (McHideableTextOutputCallback)callback;
				visitor.hideableTextOutputCallback(hideableTextOutputCallback, index);
			} else
			if (callback instanceof TextOutputCallback) {
				TextOutputCallback textOutputCallback = (TextOutputCallback)callback;
				visitor.textOutputCallback(textOutputCallback, index);
			} else
			if (callback instanceof McWebDialogCallback) {
				McWebDialogCallback webDialogCallback = (McWebDialogCallback)callback;
				visitor.webDialogCallback(webDialogCallback, index);
			} else {
				// An unsupported type stops dispatch, but callbacks earlier in the array have
				// already been visited.
				throw McError.create("The callback type is not supported: " + callback.getClass());
			}
			// The index counts every element, so it equals the callback's position in the array.
			++index;
		}
	}

}
