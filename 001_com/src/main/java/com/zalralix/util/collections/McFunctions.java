package com.zalralix.util.collections;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

/**
 * Common MiFunctions.
 */
public final class McFunctions {

	private McFunctions() {
		// static factories only
	}

	/** Function from a string to its key. */
	public static MiFunction<String, MiKey> createKeyString() {
		return McKey::key;
	}
}
