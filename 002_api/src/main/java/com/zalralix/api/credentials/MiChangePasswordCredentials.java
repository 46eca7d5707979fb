/*
 * Password-change credentials carrying old and new password bytes, inner user credentials, and a
 * factory by login name.
 */
package com.zalralix.api.credentials;

public interface MiChangePasswordCredentials extends MiUserCredentials {

	MiUserCredentials getUserCredentials();

	byte[] getOldPassword();

	byte[] getNewPassword();

	public interface Factory {

		MiChangePasswordCredentials createChangePasswordCredentials(String loginName);

	}
}
