/*
 * Final checked exception that carries only a message, so callers must catch or declare it.
 */
package com.zalralix.api.roe.exceptions;

public final class McRoeApiAlreadyExists extends Exception {

	private static final long serialVersionUID = -2211001085241611992L;

	public McRoeApiAlreadyExists(String msg) {
		super(msg);
	}
}
