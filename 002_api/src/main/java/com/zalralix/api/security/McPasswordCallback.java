package com.zalralix.api.security;

import com.zalralix.util.MiText;

import javax.security.auth.callback.PasswordCallback;

/**
 * Zalralix additions to the PasswordCallback class. Text can be prompt or
 * something else
 *
 */
public class McPasswordCallback extends PasswordCallback {

	private static final long serialVersionUID = 1L;

	private final MiText text;

	public McPasswordCallback(MiText prompt, boolean echoOn) {
		// The superclass keeps the string resolved here. getPrompt reads the MiText again on every
		// call instead.
		super(prompt.asString(), echoOn);
		this.text = prompt;
	}

	@Override
	public String getPrompt() {
		return text.asString();
	}

	/**
	 * An empty array also counts as a password; only null does not.
	 */
	public boolean hasPassword() {
		final char[] password = this.getPassword();
		if (password != null) {
			return true;
		} else {
			return false;
		}
	}
}
