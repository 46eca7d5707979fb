/*
 * Final checked exception built from a message, a cause or both, so an underlying throwable can be
 * wrapped and kept in the cause chain.
 */
package com.zalralix.api.roe.exceptions;

public final class McRoeApiInternalError extends Exception {

	private static final long serialVersionUID = 6307170428361372038L;

	public McRoeApiInternalError(String message, Throwable cause) {
		super(message, cause);
	}
	
	public McRoeApiInternalError(String message) {
		super(message);
	}	
	
	public McRoeApiInternalError(Throwable cause) {
		super(cause);
	}	
}
