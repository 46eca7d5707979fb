package com.zalralix.api.security;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.security.Principal;

import javax.security.auth.callback.Callback;

/**
 * A callback exclusively to get hold of a principal, expecting to return an out-parameter instead of an in-parameter.
 */
public class McSilentPrincipalCallback<P extends Principal> implements Callback {
	/**
	 * The principal type the handler is asked to supply. The handler returns the principal through
	 * setPrincipal.
	 */
	private final Class<P> classType;
	private MiOpt<P> optPrincipal = McOpt.none();
	
	public McSilentPrincipalCallback(Class<P> classType) {
		this.classType = classType;
	}

	public Class<P> getPrincipalType() {
		return classType;
	}
	
	public void setPrincipal(P principal) {
		optPrincipal = McOpt.opt(principal);
	}
	
	/**
	 * Empty until a handler has set a principal.
	 */
	public MiOpt<P> getPrincipal() {
		return optPrincipal;
	}
	
	@Override
	public String toString() {
		return String.format("%s [%s]", getClass().getSimpleName(), classType);
	}
}
