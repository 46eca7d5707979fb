package com.zalralix.api.security;

import com.zalralix.api.messages.McApiText;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;

import java.util.Locale;

/**
 * The Class McZalralixPrincipalCallback is used to get the Zalralix principal from the client.
 */
public abstract class McZalralixPrincipalCallback extends McAbstractLocaleCallback {

	private static final long serialVersionUID = 1L;

	private final MiText message;

	/**
	 * Null until setPrincipal is called. isComplete, getPrincipal and getLocale all treat null as
	 * absent.
	 */
	private McZalralixPrincipal principal;

	protected McZalralixPrincipalCallback(MiText message) {
		this.message = message;
	}

	/**
	 * Instantiates a new McZalralixPrincipal callback with a default message.
	 */
	public McZalralixPrincipalCallback() {
		// The login dialog title is used as the default message.
		this(McApiText.getLoginDialogTitle());
	}

	/**
	 * Check if all necessary values for the principal has been set.
	 *
	 * @return true, if is complete
	 */
	public boolean isComplete() {
		return (this.principal != null) && this.principal.isComplete();
	}

	/**
	 * Sets the principal.
	 *
	 * @param principal the principal to set
	 */
	public void setPrincipal(McZalralixPrincipal principal) {
		this.principal = principal;
	}

	/**
	 * Gets the Zalralix Principal.
	 *
	 * @return the principal
	 */
	public MiOpt<McZalralixPrincipal> getPrincipal() {
		return McOpt.opt(this.principal);
	}

	@Override
	public MiOpt<Locale> getLocale() {
		// The locale comes only from the principal, so it stays empty until a principal is set.
		return getPrincipal().map(McZalralixPrincipal::getLocale);
	}

	/**
	 * Gets the message to be use for a dialog.
	 *
	 * @return the message to be use for a dialog
	 */
	public MiText getMessage() {
		return this.message;
	}
}
