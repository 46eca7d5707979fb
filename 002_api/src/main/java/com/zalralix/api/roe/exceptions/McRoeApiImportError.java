/*
 * Final checked exception that carries only a message, so callers must catch or declare it.
 */
package com.zalralix.api.roe.exceptions;

public final class McRoeApiImportError extends Exception {

	private static final long serialVersionUID = -6411250031696068388L;

	public McRoeApiImportError(String msg) {
		super(msg);
	}
}
