package com.zalralix.api.container.launcher.exception;

import com.zalralix.api.McInterruptedException;

/**
 *
 * This exception indicates that execution was aborted due to a progress check.
 *
 */
public class McProgressException extends McInterruptedException {

	private static final long serialVersionUID = 1L;

	public McProgressException(final String message) {
		super(message);
	}

	/**
	 * Only the message of the given exception is kept. Its cause and stack trace are not chained.
	 */
	public McProgressException(final McInterruptedException exception) {
		super(exception.getMessage());
	}
}
