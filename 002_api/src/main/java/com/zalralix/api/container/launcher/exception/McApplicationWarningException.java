package com.zalralix.api.container.launcher.exception;

import com.zalralix.api.McInterruptedException;
import com.zalralix.api.messages.MiMsg;
import com.zalralix.util.MiText;

/**
 *
 * This exception handles application warnings. It can be extended for application specific messages.
 *
 */
public class McApplicationWarningException extends McInterruptedException {

	private static final long serialVersionUID = 1L;

	/**
	 * This extends McInterruptedException directly, not McApplicationFailureException, so it has
	 * no isFatal and handlers for failures do not catch it.
	 */
	public McApplicationWarningException(final MiText message) {
		super(message);
	}

	public McApplicationWarningException(final MiMsg message) {
		super(message);
	}

}
