package com.zalralix.api.security;

import com.zalralix.util.MiText;

import javax.security.auth.callback.NameCallback;

/**
 * A modification of the getPrompt() to include the provided {@link MiText}.
 * This allows for runtime localization of text to happen.
 *
 */
public class McNameCallback extends NameCallback {
	private static final long serialVersionUID = 1L;

	private final MiText text;

	/**
	 * The prompt is also handed to NameCallback, which rejects a null or empty prompt. getPrompt
	 * re-reads the text on each call.
	 */
	public McNameCallback(final MiText prompt) {
		super(prompt.asString());
		text = prompt;
	}

	public McNameCallback(final MiText prompt, final String defaultName) {
		super(prompt.asString(), defaultName);
		text = prompt;
	}

	@Override
	public String getPrompt() {
		// The prompt is taken from the text rather than the parent class.
		return text.asString();
	}
}
