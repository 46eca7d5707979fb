/*
 * Abstract principal callback that exposes its principal as a user principal. It counts as
 * complete only when that user principal exists and is itself complete.
 */
package com.zalralix.api.security;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;

public abstract class McZalralixUserPrincipalCallback extends McZalralixPrincipalCallback {
	private static final long serialVersionUID = 1L;

	public McZalralixUserPrincipalCallback() {
		super();
	}

	public McZalralixUserPrincipalCallback(final MiText message) {
		super(message);
	}

	public MiOpt<McZalralixUserPrincipal> getUserPrincipal() {
		return McOpt.safeDowncast(getPrincipal(), McZalralixUserPrincipal.class);
	}

	@Override
	public boolean isComplete() {
		final MiOpt<McZalralixUserPrincipal> userPrincipal = getUserPrincipal();
		// The undefined check runs first, so get() is called only when a user principal is
		// present.
		if (!userPrincipal.isDefined() || !userPrincipal.get().isComplete()) {
			return false;
		}
		return true;
	}

}
