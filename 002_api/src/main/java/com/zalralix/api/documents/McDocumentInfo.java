/*
 * Immutable, serializable value pairing a document key with its byte size; both fields take part
 * in equality and hashing.
 */
package com.zalralix.api.documents;

import java.io.Serializable;

/**
 * What the server knows about one stored document: its key (with the actual revision) and size in
 * bytes.
 */
public final class McDocumentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final McDocumentKey key;
	private final long size;

	public McDocumentInfo(final McDocumentKey key, final long size) {
		this.key = key;
		this.size = size;
	}

	public McDocumentKey getKey() {
		return this.key;
	}

	public long getSize() {
		return this.size;
	}

	@Override
	public String toString() {
		return String.format("McDocumentInfo [key=%s, size=%d]", this.key, this.size);
	}

	@Override
	public int hashCode() {
		// Mixes the key's hash with the size's, e.g. key hash 5 and size 10 give 31*5+10 = 165.
		return 31 * this.key.hashCode() + Long.hashCode(this.size);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) { return true; }
		// Also rejects null; the class is final, so equality stays symmetric.
		if (!(obj instanceof McDocumentInfo)) { return false; }
		final McDocumentInfo other = (McDocumentInfo)obj;
		return this.size == other.size && this.key.equals(other.key);
	}

}
