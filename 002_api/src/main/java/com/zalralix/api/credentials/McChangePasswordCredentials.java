/*
 * Credentials for a password change. They wrap existing user credentials and carry the old and new
 * password as UTF-8 bytes. The login name is taken from the wrapped credentials, and toString
 * shows only those credentials, never the passwords.
 */
package com.zalralix.api.credentials;

import com.google.common.base.Charsets;
import com.zalralix.util.errorhandling.McAssert;

public class McChangePasswordCredentials implements MiChangePasswordCredentials {
	private static final long serialVersionUID = 1L;

	private final MiUserCredentials userCredentials;
	private final byte[] oldPassword;
	private final byte[] newPassword;
	
	public McChangePasswordCredentials(MiUserCredentials userCredentials, String oldPassword, String newPassword) {
		// Wrapping is limited to one level: passing another change-password credentials object
		// fails this assertion.
		McAssert.assertFalse(userCredentials instanceof McChangePasswordCredentials, "Creation of cpw-credentials on top of other cpw-credentials is not allowed");
		this.userCredentials = userCredentials;
		// Encoding happens here, so a null password fails at construction. For example, "pä"
		// becomes three bytes.
		this.oldPassword = oldPassword.getBytes(Charsets.UTF_8);
		this.newPassword = newPassword.getBytes(Charsets.UTF_8);
	}

	@Override
	public MiUserCredentials getUserCredentials() {
		return userCredentials;
	}

	@Override
	public byte[] getOldPassword() {
		return oldPassword;
	}

	@Override
	public byte[] getNewPassword() {
		return newPassword;
	}

	@Override
	public String getLoginName() {
		return userCredentials.getLoginName();
	}

	@Override
	public boolean isComplete() {
		return true;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getSimpleName()).append(" [");
		sb.append("userCredentials=").append(this.userCredentials);
		sb.append("]");
		return sb.toString();
	}

}
