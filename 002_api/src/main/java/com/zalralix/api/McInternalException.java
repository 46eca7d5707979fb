/*
 * A server exception with a plain string message; the constructor that takes only a cause reuses
 * the cause's message.
 */
package com.zalralix.api;

public class McInternalException extends McServerException {
	private static final long serialVersionUID = 1L;

	public McInternalException(String message) {
		super(message);
	}

	public McInternalException(Throwable cause) {
		super(cause.getMessage(), cause);
	}

	public McInternalException(String message, Throwable cause) {
		super(message, cause);
	}
}
