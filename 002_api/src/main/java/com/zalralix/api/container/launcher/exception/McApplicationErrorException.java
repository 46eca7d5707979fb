package com.zalralix.api.container.launcher.exception;

import com.zalralix.api.messages.MiMsg;

/**
 *
 * This exception handles non-fatal failures in applications. It can be extended for application specific exceptions.
 *
 */
public class McApplicationErrorException extends McApplicationFailureException {

	private static final long serialVersionUID = 1L;

	/**
	 * Only an MiMsg constructor is offered here, unlike the fatal variant, which also accepts
	 * MiText and a cause.
	 */
	public McApplicationErrorException(final MiMsg message) {
		super(message);
	}

	/**
	 * Non-fatal: callers that check isFatal treat this failure as recoverable.
	 */
	@Override
	public boolean isFatal() {
		return false;
	}

}
