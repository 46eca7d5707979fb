/*
 * ChoiceCallback whose prompt comes from an MiText. The superclass receives a string rendered once
 * at construction, and it rejects an empty prompt, empty choices or an out-of-range default.
 */
package com.zalralix.api.security;

import com.zalralix.util.MiText;

import javax.security.auth.callback.ChoiceCallback;

public class McChoiceCallback extends ChoiceCallback {

	private static final long serialVersionUID = 1L;

	///////////////////////////////////////////////////////////////////////
	// Attributes
	///////////////////////////////////////////////////////////////////////
	private final MiText text;

	///////////////////////////////////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////////////////////////////////
	public McChoiceCallback(MiText prompt, String[] choices, int defaultChoice, boolean multipleSelectionsAllowed) {
		super(prompt.asString(), choices, defaultChoice, multipleSelectionsAllowed);
		text = prompt;
	}

	@Override
	public String getPrompt() {
		// Renders the MiText again on each call instead of returning the string stored at
		// construction.
		return text.asString();
	}
}
