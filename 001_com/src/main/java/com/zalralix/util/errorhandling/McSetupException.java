package com.zalralix.util.errorhandling;

import com.zalralix.util.MiText;

/**
 * Error in a setup or configuration that is reported to the user with its display message.
 */
public class McSetupException extends RuntimeException implements MiErrorInformation {
	private static final long serialVersionUID = 1L;

	private final MiText displayMessage;

	public McSetupException(MiText displayMessage) {
		this(displayMessage, null);
	}

	public McSetupException(MiText displayMessage, Throwable cause) {
		super(displayMessage.asStringUnlocalized(), cause);
		this.displayMessage = displayMessage;
	}

	@Override
	public MiText getDisplayMessage() {
		return displayMessage;
	}

	/** A setup problem is explained by its message; its stack trace is not shown. */
	@Override
	public boolean showStackTrace() {
		return false;
	}
}
