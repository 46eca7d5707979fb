package com.zalralix.util.parser;

/**
 * Checked error raised when a text cannot be parsed.
 */
public class McParserException extends Exception {
	private static final long serialVersionUID = 1L;

	public McParserException(String message) {
		super(message);
	}
}
