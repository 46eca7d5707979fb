/*
 * A call exception that adds no message id beyond the call one.
 */
package com.zalralix.api;

import com.zalralix.api.messages.MiMsg;

public class McCancellationException extends McCallException {
	private static final long serialVersionUID = 1L;

	public McCancellationException(MiMsg message) {
		super(message);
	}
}
