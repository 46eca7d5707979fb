/*
 * Client-side principal holding a reconnect token, a random identity made per instance, and an
 * expiry flag. The flag can be set but never cleared.
 */
package com.zalralix.api.security;

import com.zalralix.util.MiIdentity;
import com.zalralix.util.MiKey;
import com.zalralix.util.timeout.MiExpirable;

import java.util.Locale;

/**
 * Client side user web principal that carries a reconnect token.
 */
public final class McZalralixWebClientUserPrincipal extends McZalralixPrincipal implements MiExpirable {

	private static final long serialVersionUID = 1L;

	/**
	 * The array is stored and returned as passed, so a caller's later changes to it show up here.
	 */
	private final byte[] reconnectToken;
	private final MiIdentity.UUID uuid = new MiIdentity.UUID();
	private boolean expired = false;

	public McZalralixWebClientUserPrincipal(final MiKey dbShortName, final Locale locale, final byte[] reconnectToken) {
		super(dbShortName, locale);
		this.reconnectToken = reconnectToken;
	}

	public byte[] getReconnectToken() {
		return reconnectToken;
	}

	public MiIdentity.UUID getUuid() {
		return uuid;
	}

	public void invalidate() {
		expired = true;
	}

	@Override
	public boolean isExpired() {
		return expired;
	}

	@Override
	public long getValidTime() {
		// Zero after invalidate, Long.MAX_VALUE before it.
		return expired ? 0L : Long.MAX_VALUE;
	}

	@Override
	public String toString() {
		// The token is printed as a fixed mask instead of its bytes.
		return new StringBuilder("McZalralixWebClientUserPrincipal").append(" [")
			.append("reconnectToken=").append("***").append(", ")
			.append("uuid=").append(uuid).append(", ")
			.append("expired=").append(expired)
			.append("]")
			.toString();
	}
}
