/*
 * Keeps the MiText prompt and gives the superclass only its string form, so getPrompt evaluates
 * text.asString() again on each call instead of returning the string fixed at construction.
 */
package com.zalralix.api.security;

import com.zalralix.util.MiText;

import javax.security.auth.callback.TextInputCallback;

/**
 * Zalralix additions to the TextInputCallback classes. Text can be prompt or
 * something else
 *
 */
public class McTextInputCallback extends TextInputCallback {

	private static final long serialVersionUID = 1L;

	private final MiText text;

	public McTextInputCallback(MiText prompt) {
		super(prompt.asString());
		this.text = prompt;
	}

	public McTextInputCallback(MiText prompt, String defaultText) {
		super(prompt.asString(), defaultText);
		this.text = prompt;
	}

	@Override
	public String getPrompt() {
		return text.asString();
	}

	@Override
	public String toString() {
		// Shows the unlocalized prompt together with the entered text.
		return String.format("%s: %s [%s]", getClass().getSimpleName(), text.asStringUnlocalized(), getText());
	}
}
