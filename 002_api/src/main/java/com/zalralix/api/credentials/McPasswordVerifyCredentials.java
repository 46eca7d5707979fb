/*
 * Holds a login name and the UTF-8 bytes of a password that can be taken out only once.
 * takePassword hands over the bytes and leaves the credentials empty, and toString shows only
 * whether that has happened, never the password itself.
 */
package com.zalralix.api.credentials;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

import java.io.UnsupportedEncodingException;

public class McPasswordVerifyCredentials implements MiUserCredentials {

	private static final long serialVersionUID = 1L;

	private final String loginName;
	private MiOpt<byte[]> password;

	public McPasswordVerifyCredentials(final String loginName, final String password) {
		this.loginName = loginName;
		MiOpt<byte[]> bytes;
		try {
			bytes = McOpt.opt(password.getBytes("UTF-8"));
		} catch (final UnsupportedEncodingException e) {
			// Falls back to the platform default charset if UTF-8 is reported as unsupported.
			bytes = McOpt.opt(password.getBytes());
		}
		this.password = bytes;
	}

	@Override
	public String getLoginName() {
		return loginName;
	}

	@Override
	public boolean isComplete() {
		return true;
	}

	/**
	 * Synchronized so that two threads cannot both receive the bytes; any call after the first
	 * throws an McError.
	 */
	public synchronized byte[] takePassword() {
		if (password.isDefined()) {
			final byte[] bytes = password.get();
			password = McOpt.none();
			return bytes;
		} else {
			throw McError.create("Attempt to access password twice!");
		}
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McPasswordVerifyCredentials [username=");
		sb.append(loginName);
		sb.append(", password ");
		if (password.isDefined()) {
			sb.append("not shown]");
		} else {
			sb.append("cleared]");
		}
		return sb.toString();
	}

}
