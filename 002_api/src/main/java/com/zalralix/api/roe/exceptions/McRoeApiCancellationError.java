/*
 * Checked exception built from a message, a cause or both. Unlike the final sibling exception
 * types, it can be subclassed.
 */
package com.zalralix.api.roe.exceptions;

public class McRoeApiCancellationError extends Exception {

	private static final long serialVersionUID = 3664099222513128733L;

	public McRoeApiCancellationError(String message, Throwable cause) {
		super(message, cause);
	}
	
	public McRoeApiCancellationError(String message) {
		super(message);
	}	
	
	public McRoeApiCancellationError(Throwable cause) {
		super(cause);
	}	
}
