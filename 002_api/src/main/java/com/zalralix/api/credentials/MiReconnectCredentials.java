package com.zalralix.api.credentials;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import java.util.Date;
import java.util.Set;

/**
 * Credentials used to reconnect to an existing session.
 */
public interface MiReconnectCredentials extends MiUserCredentials, MiResolvedLoginCredentials {

	public byte[] getSessionId();

	/**
	 * Reconnect credentials are tagged with a unique session identifier: the
	 * sessionNonce.
	 */
	@Deprecated
	public MiOpt<byte[]> getSessionNonce();

	public int getClientKind();

	public Set<MiKey> getAuthKeys();

	/**
	 * None means the ticket has no expiry; McReconnectCredentials stores this as a negative time.
	 */
	public MiOpt<Date> validUntil();

}
