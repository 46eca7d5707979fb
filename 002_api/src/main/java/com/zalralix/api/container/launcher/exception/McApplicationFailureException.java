/*
 * Abstract base for application failure exceptions that passes text or a message, with an optional
 * cause, to the interrupted-exception superclass, leaving each subclass to say through isFatal
 * whether the failure is fatal.
 */
package com.zalralix.api.container.launcher.exception;

import com.zalralix.api.McInterruptedException;
import com.zalralix.api.messages.MiMsg;
import com.zalralix.util.MiText;

/**
 *
 * This exception handles application failures. It can be extended for application specific messages.
 *
 */
public abstract class McApplicationFailureException extends McInterruptedException {

	private static final long serialVersionUID = 1L;

	public McApplicationFailureException(final MiText message) {
		super(message);
	}

	public McApplicationFailureException(final MiMsg message) {
		super(message);
	}

	public McApplicationFailureException(final MiText message, final Throwable cause) {
		super(message, cause);
	}

	public McApplicationFailureException(final MiMsg message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * In the shown subclasses, the error variant returns false and the fatal variant returns true.
	 */
	public abstract boolean isFatal();
}
