package com.zalralix.api.credentials;

import com.zalralix.util.McCrypt;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This interface collects a user's login credentials into a single interface.
 *
 */
public interface MiPasswordChallengeCredentials extends MiUserCredentials {
	/**
	 * Returns the password for this instance. Can return <code>null</code>.
	 *
	 * @return the password, or <code>null</code> if none.
	 * @throws RemoteException
	 */
	String getPassword() throws RemoteException;

	/**
	 * Returns the MiPasswordChallengeCallback for this instance.
	 *
	 * @return the MiPasswordChallenge callback, or <code>null</code> if none.
	 * @throws RemoteException
	 */
	MiPasswordChallengeCallback getPasswordChallengeCallback() throws RemoteException;

	// ------------------------------------------------------------------
	// Implementation details
	// ------------------------------------------------------------------

	interface MiPasswordChallengeCallback extends Remote {
		/**
		 * Extends Remote so an exported instance can be called from another JVM, and every call
		 * may fail with RemoteException. A limit of zero or less uses the whole first-step
		 * encrypted password.
		 */
		byte[] loginChallenge(String dbUserName, McCrypt.MeEncryptionMethod passwordEncryption, McCrypt.MeEncryptionMethod challengeEncryption, int limit, byte[] token) throws RemoteException;
	}
}
