/*
 * Holds the OAuth client id, access token and refresh token of an authenticated user as an
 * immutable, serializable principal. Equality and hashing use the name derived from the client id
 * plus all three keys, so two principals differ whenever any token differs, and toString keeps
 * both tokens out of its output.
 */
package com.zalralix.api.security;

import com.zalralix.util.MiKey;

import java.io.Serializable;
import java.security.Principal;

/**
 * Principal for a user authenticated through OAuth, holding the client id and the issued tokens.
 */
public abstract class McAbstractOAuthPrincipal implements Principal, Serializable {

	/** Default serial version UID. */
	private static final long serialVersionUID = 1L;

	private final MiKey clientID;
	private final MiKey accessToken;
	private final MiKey refreshToken;

	public McAbstractOAuthPrincipal(MiKey clientID, MiKey accessToken, MiKey refreshToken) {
		this.clientID = clientID;
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
	}

	@Override
	public String getName() {
		// The name depends only on the client id, so principals of one client share a name while
		// still differing in their tokens.
		return String.format("OAuth(%s)", this.clientID.asString());
	}

	public MiKey getClientID() {
		return this.clientID;
	}

	public MiKey getAccessToken() {
		return this.accessToken;
	}

	public MiKey getRefreshToken() {
		return this.refreshToken;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof McAbstractOAuthPrincipal)) {
			return false;
		}
		McAbstractOAuthPrincipal other = (McAbstractOAuthPrincipal) obj;
		if (this.getName() == null) {
			if (other.getName() != null) {
				return false;
			}
		} else if (!this.getName().equals(other.getName())) {
			return false;
		}
		if (!this.getClientID().equalsTS(other.getClientID())) {
			return false;
		}
		if (!this.getAccessToken().equalsTS(other.getAccessToken())) {
			return false;
		}
		if (!this.getRefreshToken().equalsTS(other.getRefreshToken())) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Combines the name and the three keys with multiplier 31, covering the same fields that
		// equals compares.
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.getName() == null ? 0 : this.getName().hashCode());
		result = prime * result + this.getClientID().hashCode();
		result = prime * result + this.getAccessToken().hashCode();
		result = prime * result + this.getRefreshToken().hashCode();
		return result;
	}

	@Override
	public String toString() {
		// The refresh token is omitted and the access token replaced by a mask, so logging a
		// principal reveals neither token.
		StringBuilder sb = new StringBuilder("McAbstractOAuthPrincipal: ");
		sb.append("clientID=");
		sb.append(this.clientID);
		sb.append(", accessToken=");
		sb.append("***");
		return sb.toString();
	}

}
