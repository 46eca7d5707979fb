package com.zalralix.api.security;

import com.zalralix.util.MiText;

import javax.security.auth.callback.TextOutputCallback;

/**
 * Zalralix additions to the TextOutputCallback classes. Text can be prompt or
 * something else
 *
 */
public class McTextOutputCallback extends TextOutputCallback {

	private static final long serialVersionUID = 1L;

	private final MiText text;

	public McTextOutputCallback(int messageType, MiText message) {
		// The superclass keeps the string resolved here. getMessage reads the MiText again on
		// every call.
		super(messageType, message.asString());
		this.text = message;
	}

	@Override
	public String getMessage() {
		return this.text.asString();
	}

	@Override
	public String toString() {
		// Uses the unlocalized text, so the output does not depend on the current language.
		return String.format("%s: %s", getClass().getSimpleName(), text.asStringUnlocalized());
	}
}
