/*
 * Asks the client to verify a user's password. It carries a fixed flag saying whether a password
 * reset is offered, plus an optional user name that can be set after construction.
 */
package com.zalralix.api.security;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

/**
 * The Class McZalralixPasswordVerifyCallback is used to ask the client to verify the password of a user.
 */
public class McZalralixPasswordVerifyCallback extends McZalralixUserPrincipalCallback implements MiCanRestartLoginProcess {

	private static final long serialVersionUID = 1L;

	private final boolean allowResetPassword;
	/**
	 * Stays none until setUser is called.
	 */
	private MiOpt<String> forUser = McOpt.none();

	public McZalralixPasswordVerifyCallback(final boolean allowResetPassword) {
		this.allowResetPassword = allowResetPassword;
	}

	public void setUser(final String userName) {
		this.forUser = McOpt.opt(userName);
	}

	public MiOpt<String> getUser() {
		return this.forUser;
	}

	public boolean allowResetPassword() {
		return this.allowResetPassword;
	}

	@Override
	public String toString(){
		// Prints an empty user name when no user is set, and null when there is no principal.
		return String.format("%s [userName='%s', principal=%s]",  getClass().getSimpleName(), forUser.getElse(""), getPrincipal().getElse(null));
	}
}
