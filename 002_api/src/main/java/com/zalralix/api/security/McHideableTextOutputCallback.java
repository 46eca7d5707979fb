/*
 * TextOutputCallback that keeps its message as an MiText and carries a hideable flag. The
 * superclass gets the text rendered once at construction and rejects an unknown message type.
 * getMessage renders the text again on each call.
 */
package com.zalralix.api.security;

import com.zalralix.util.MiText;

import javax.security.auth.callback.TextOutputCallback;

public class McHideableTextOutputCallback extends TextOutputCallback {

	private static final long serialVersionUID = 1L;

	///////////////////////////////////////////////////////////////////////
	// Attributes
	///////////////////////////////////////////////////////////////////////
	private final MiText text;
	private final boolean hideable;

	///////////////////////////////////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////////////////////////////////
	public McHideableTextOutputCallback(int messageType, MiText message, boolean hideable) {
		super(messageType, message.asString());
		this.text = message;
		this.hideable = hideable;
	}

	///////////////////////////////////////////////////////////////////////
	// Getters Methods
	///////////////////////////////////////////////////////////////////////
	public boolean isHidden() {
		// Returns the hideable flag given to the constructor, unchanged.
		return hideable;
	}

	@Override
	public String getMessage() {
		return text.asString();
	}
}
