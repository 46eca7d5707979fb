/*
 * Unchecked exception that carries the rejected principal and a display message. The shorter
 * constructor builds the display message from McApiText.accessDeniedText using the same message.
 * showStackTrace always returns false. toString includes the principal's own toString, for example
 * "McInvalidPrincipalException [msg, principal=...]".
 */
package com.zalralix.api.security;

import com.zalralix.api.messages.McApiText;
import com.zalralix.util.MiText;
import com.zalralix.util.errorhandling.MiErrorInformation;

import java.security.Principal;

public class McInvalidPrincipalException extends RuntimeException implements MiErrorInformation {

	private static final long serialVersionUID = 1L;

	private final Principal principal;

	private final MiText displayMessage;

	public McInvalidPrincipalException(Principal principal, String message) {
		this(principal, message, McApiText.accessDeniedText(message));
	}

	public McInvalidPrincipalException(Principal principal, String message, MiText displayMessage) {
		super(message);
		this.principal = principal;
		this.displayMessage = displayMessage;
	}

	public Principal getPrincipal() {
		return this.principal;
	}

	@Override
	public MiText getDisplayMessage() {
		return displayMessage;
	}

	@Override
	public boolean showStackTrace() {
		return false;
	}

	@Override
	public String toString() {
		return String.format("%s [%s, principal=%s]", getClass().getSimpleName(), getMessage(), principal);
	}

}
