/*
 * Principal callback whose principal is read back as a system principal. It can be built from
 * another callback by turning that callback's principal into a system principal.
 */
package com.zalralix.api.security;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;

public class McZalralixSystemPrincipalCallback extends McZalralixPrincipalCallback {

	private static final long serialVersionUID = 1L;

	public McZalralixSystemPrincipalCallback() {
		super();
	}

	public McZalralixSystemPrincipalCallback(final MiText message) {
		super(message);
	}

	public McZalralixSystemPrincipalCallback(final McZalralixPrincipalCallback principalCallback) {
		// Make a copy of the callback, but replace the principal with a system principal copy
		super(principalCallback.getMessage());
		// The supported locales are copied. A principal is set only when the source has one, and
		// then as a new system principal made from it.
		getSupportedLocales().addAll(principalCallback.getSupportedLocales());
		if (principalCallback.getPrincipal().isDefined()) {
			this.setPrincipal(new McZalralixSystemPrincipal(principalCallback.getPrincipal().get()));
		}
	}

	public MiOpt<McZalralixSystemPrincipal> getSystemPrincipal() {
		return McOpt.safeDowncast(getPrincipal(), McZalralixSystemPrincipal.class);
	}

	@Override
	public String toString() {
		// With no principal, getElse(null) makes the output read principal=null.
		return String.format("%s [principal=%s]", getClass().getSimpleName(), getPrincipal().getElse(null));
	}
}
