package com.zalralix.api.keystore;

import java.io.Serializable;

/**
 * One key of the server's key store: its type (matched by MiKeyStoreApi.Filter.getKeyType) and the
 * key material.
 */
public final class McKeyStoreEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String keyType;
	private final byte[] key;

	public McKeyStoreEntry(final String keyType, final byte[] key) {
		this.keyType = keyType;
		this.key = key.clone();
	}

	public String getKeyType() {
		return this.keyType;
	}

	public byte[] getKey() {
		return this.key.clone();
	}

	@Override
	public String toString() {
		// The key material is not printed.
		return String.format("McKeyStoreEntry [keyType='%s']", this.keyType);
	}

}
