package com.zalralix.expression;

/**
 * Evaluation failed: an unresolved variable or function, or an operation on unsuitable values.
 */
public class McEvaluatorException extends Exception {

	private static final long serialVersionUID = 1L;

	public McEvaluatorException(final String message) {
		super(message);
	}

	public McEvaluatorException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
