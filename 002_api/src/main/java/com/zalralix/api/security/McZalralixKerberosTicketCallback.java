/*
 * Requests a Kerberos ticket for fixed settings and lets the handler store a token continuation
 * and a flag that turns prompting off. McLoginModules reads getSettings from these callbacks
 * during a trial login to learn a shortname's Kerberos settings.
 */
package com.zalralix.api.security;

import com.zalralix.api.messages.McApiText;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.util.stream.Collectors;

public class McZalralixKerberosTicketCallback extends McZalralixUserPrincipalCallback {

	private static final long serialVersionUID = 1L;

	private final McKerberosSettings krbSettings;
	private MiOpt<McKerberosTokenContinuation> continuation;
	/**
	 * Starts false, meaning interactive, and is set through doNotPromt.
	 */
	private boolean doNotPrompt;

	public McZalralixKerberosTicketCallback(final McKerberosSettings krbSettings) {
		super(McApiText.domainLogin());
		this.krbSettings = krbSettings;
		continuation = McOpt.none();
		doNotPrompt = false;
	}

	public McKerberosSettings getSettings() {
		return krbSettings;
	}

	public MiOpt<McKerberosTokenContinuation> getContinuation() {
		return continuation;
	}

	public void setContinuation(final McKerberosTokenContinuation tokenContinuation) {
		continuation = McOpt.opt(tokenContinuation);
	}

	public boolean doNotPrompt() {
		return doNotPrompt;
	}

	public void doNotPromt(final boolean value) {
		doNotPrompt = value;
	}

	/**
	 * Shows interactive as the negation of doNotPrompt and lists realms as key->value pairs joined
	 * by commas in entry-set order; for example, realms A to B and C to D print as
	 * realms=[A->B,C->D].
	 */
	@Override
	public String toString() {
		final String realmsString = krbSettings.getRealms()
				.entrySetTS()
				.stream()
				.map(
					e -> e.getKey().asString() + "->" + e.getValue().asString())
				.collect(Collectors.joining(","));
		return String.format("%s [service=%s, realms=[%s], interactive=%s, principal=%s, continuation=%s]",
			getClass().getSimpleName(),
			krbSettings.getServiceName().asString(),
			realmsString,
			!doNotPrompt,
			getPrincipal(),
			continuation);
	}
}
