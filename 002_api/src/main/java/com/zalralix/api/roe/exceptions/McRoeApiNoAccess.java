/*
 * Final checked exception that carries only a message, which callers must handle.
 */
package com.zalralix.api.roe.exceptions;

public final class McRoeApiNoAccess extends Exception {

	private static final long serialVersionUID = 735254108534681807L;

	public McRoeApiNoAccess(String msg) {
		super(msg);
	}
}
