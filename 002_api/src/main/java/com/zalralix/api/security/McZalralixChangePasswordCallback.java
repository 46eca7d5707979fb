/*
 * Carries the database user and shortname for a password change, and a flag telling the handler
 * whether to also ask for the old password. The principal itself is held by the inherited user
 * principal callback.
 */
package com.zalralix.api.security;

import com.zalralix.api.messages.McApiText;
import com.zalralix.util.MiKey;

/**
 * Callback asking for a password change of a database user, optionally including the old password.
 */
public class McZalralixChangePasswordCallback extends McZalralixUserPrincipalCallback {

	private static final long serialVersionUID = 1L;
	private final String dbUserName;
	private final MiKey dbShortname;
	/**
	 * Starts false and changes only through askForOldPassword(boolean).
	 */
	private boolean askForOldPassword;

	public McZalralixChangePasswordCallback(final String dbUserName, final MiKey dbShortname) {
		super(McApiText.changePasswordText());
		this.dbUserName = dbUserName;
		this.dbShortname = dbShortname;
	}

	public void askForOldPassword(final boolean set) {
		askForOldPassword = set;
	}

	public String getUserName() {
		return dbUserName;
	}

	public MiKey getDatabaseShortname() {
		return dbShortname;
	}

	public boolean askForOldPassword() {
		return askForOldPassword;
	}

	/**
	 * Prints null rather than an empty optional when no principal has been set.
	 */
	@Override
	public String toString() {
		return String.format(
			"%s [userName='%s', shortname=%s, askForOldPassword=%s, principal=%s]",
			getClass().getSimpleName(),
			dbUserName,
			dbShortname,
			askForOldPassword,
			getPrincipal().getElse(null));
	}

}
