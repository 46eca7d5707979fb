package com.zalralix.expression;

/**
 * Malformed expression text, or a tree whose type does not fit the requested result type.
 */
public class McParserException extends Exception {

	private static final long serialVersionUID = 1L;

	public McParserException(final String message) {
		super(message);
	}

	public McParserException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
