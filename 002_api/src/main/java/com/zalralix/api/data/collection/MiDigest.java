/*
 * Exposes a computed digest as hexadecimal text or raw bytes.
 */
package com.zalralix.api.data.collection;

public interface MiDigest {
	String toHexString();
	byte[] toByteArray();
}
