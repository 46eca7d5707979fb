/*
 * Final checked exception that carries only a message, which callers must handle.
 */
package com.zalralix.api.roe.exceptions;

public final class McRoeApiNotFound extends Exception {

	private static final long serialVersionUID = -1618856573417825722L;

	public McRoeApiNotFound(String msg) {
		super(msg);
	}
}
