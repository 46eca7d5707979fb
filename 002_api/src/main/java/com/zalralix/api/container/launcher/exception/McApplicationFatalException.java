package com.zalralix.api.container.launcher.exception;

import com.zalralix.api.messages.MiMsg;
import com.zalralix.util.MiText;

/**
 *
 * This exception handles failures that are considered fatal in applications. It can be extended for application
 * specific exceptions.
 *
 */
public class McApplicationFatalException extends McApplicationFailureException {

	/**
	 * Message of the synthetic cause that is created when a stack trace is requested.
	 */
	private static final String EMPTY = "";
	private static final long serialVersionUID = 1L;

	public McApplicationFatalException(final MiText message) {
		super(message);
	}

	public McApplicationFatalException(final MiMsg message) {
		super(message);
	}

	public McApplicationFatalException(final MiText message, final Throwable cause) {
		super(message, cause);
	}

	public McApplicationFatalException(final MiMsg message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates a fatal exception, optionally with a cause that carries a stack trace.
	 *
	 * @param message
	 *            Explanation provided with this exception.
	 * @param logStackTrace
	 *            If a stack trace should be added for logging purposes.
	 */
	public McApplicationFatalException(final MiMsg message, final boolean logStackTrace) {
		// When logStackTrace is true, a new exception created here becomes the cause, so the
		// logged trace points at this constructor call. When it is false, the cause is null.
		super(message, logStackTrace ? new Exception(EMPTY) : null);
	}

	@Override
	public boolean isFatal() {
		return true;
	}

}
