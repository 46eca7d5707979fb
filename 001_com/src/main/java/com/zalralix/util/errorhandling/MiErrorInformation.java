package com.zalralix.util.errorhandling;

import com.zalralix.util.MiText;

/**
 * Implemented by exceptions that carry a message for the user and decide whether their stack
 * trace is worth showing.
 */
public interface MiErrorInformation {

	/** Message to show to the user. */
	MiText getDisplayMessage();

	/** Whether logs and UI should show the stack trace. */
	boolean showStackTrace();
}
