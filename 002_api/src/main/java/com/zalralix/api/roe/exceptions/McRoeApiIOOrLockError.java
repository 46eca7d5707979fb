/*
 * Final checked exception that carries only a message, so callers must catch or declare it.
 */
package com.zalralix.api.roe.exceptions;

public final class McRoeApiIOOrLockError extends Exception {

	private static final long serialVersionUID = 4069443940977720090L;

	public McRoeApiIOOrLockError(String msg) {
		super(msg);
	}
}
