package com.zalralix.api.data.collection.local;

import com.google.common.hash.HashCode;
import com.zalralix.api.data.collection.MiDigest;

/**
 * A digest backed by a Guava hash code. The hex text is lower case.
 */
public final class McDigest implements MiDigest {

	private final HashCode hash;

	public McDigest(final HashCode hash) {
		this.hash = hash;
	}

	@Override
	public String toHexString() {
		return hash.toString();
	}

	@Override
	public byte[] toByteArray() {
		return hash.asBytes();
	}
}
