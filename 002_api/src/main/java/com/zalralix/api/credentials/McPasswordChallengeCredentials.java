/*
 * Holds a login name and password on the client and answers a login challenge without writing the
 * password into the serialized form. On serialization, writeReplace exports the inner callback as
 * a remote object and sends a proxy that carries only the name and that stub. The receiver then
 * calls loginChallenge, which runs in the exporting process against the held password.
 */
package com.zalralix.api.credentials;

import com.zalralix.util.McCrypt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.remote.McRemoteUtil;

import java.io.ObjectStreamException;
import java.rmi.RemoteException;

/**
 * This class implements the user name/password credentials from which an answer to a login challenge can be
 * generated.
 *
 */
public class McPasswordChallengeCredentials implements MiPasswordChallengeCredentials {
	private final String                         username;
	/**
	 * Transient, and the proxy has no password field, so serialization never writes the password.
	 */
	private final transient String               password;
	private final MiPasswordChallengeCallback    callback;

	public McPasswordChallengeCredentials(final String username, final String password) {
		super();
		this.username = username;
		this.password = password;
		this.callback = new McPasswordChallengeCallback();
	}

	/**
	 * Serialization writes the returned proxy in place of this object; the callback is exported
	 * first because the proxy carries the exported stub, not the local callback.
	 */
	private Object writeReplace() throws ObjectStreamException {
		try {
			MiPasswordChallengeCallback exportedCallback = (MiPasswordChallengeCallback)McRemoteUtil.getInstance().exportObject(this.callback);
			return new McRemoteProxy(this.username, exportedCallback);
		} catch (RemoteException e) {
			// writeReplace may only throw ObjectStreamException, so the RemoteException is wrapped
			// through McError.
			throw McError.create(e.getMessage(), e);
		}
	}

	@Override
	public String getLoginName() {
		return this.username;
	}

	@Override
	public String getPassword() {
		return this.password;
	}

	@Override
	public MiPasswordChallengeCallback getPasswordChallengeCallback() throws RemoteException {
		return this.callback;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("McPasswordChallengeCredentials [username=");
		sb.append(this.username);
		sb.append(", password(hash)=");
		// Prints only the password's hashCode, never its text.
		sb.append(this.password.hashCode());
		sb.append("]");
		return sb.toString();
	}

	@Override
	public boolean isComplete() {
		return true;
	}

	// ------------------------------------------------------------------
	// Implementation details
	// ------------------------------------------------------------------

	private class McPasswordChallengeCallback implements MiPasswordChallengeCallback {
		/**
		 * Builds the answer in two rounds: the password is encrypted with dbUserName, cut to its
		 * first limit characters when limit is positive (limit 8 keeps 8, limit 0 keeps all), then
		 * used to encrypt the token text.
		 */
		@Override
		public byte[] loginChallenge(String dbUserName, McCrypt.MeEncryptionMethod passwordEncryption, McCrypt.MeEncryptionMethod challengeEncryption, int limit, byte[] token) throws RemoteException {
			// Create first step encrypted password from username as salt
			String encryptedPassword = McCrypt.encrypt(passwordEncryption, dbUserName, password);

			// Encrypt the generated password challenge with the encrypted password.
			String passwordCredential = limit > 0 ? encryptedPassword.substring(0, limit) : encryptedPassword;
			String result = McCrypt.encrypt(challengeEncryption, passwordCredential, new String(token));
			return result.getBytes();
		}
	}

	private static final class McRemoteProxy implements MiPasswordChallengeCredentials {
		private static final long serialVersionUID = 1L;
		private final String username;
		private final MiPasswordChallengeCallback callback;

		private McRemoteProxy(final String username, final MiPasswordChallengeCallback callback) {
			super();
			this.username = username;
			this.callback = callback;
		}

		@Override
		public String getLoginName() {
			return this.username;
		}

		@Override
		public boolean isComplete() {
			return true;
		}

		/**
		 * The proxy holds no password; the receiver answers challenges through the callback
		 * instead.
		 */
		@Override
		public String getPassword() throws RemoteException {
			return null;
		}

		@Override
		public MiPasswordChallengeCallback getPasswordChallengeCallback() throws RemoteException {
			return this.callback;
		}
	}
}
