/*
 * Pairs a key with its data value; create returns the pair typed as MiNamedDataValue.
 */
package com.zalralix.api.data.collection;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.util.MiKey;
import com.zalralix.util.tuples.McPair;

public class McNamedDataValue extends McPair<MiKey, McDataValue> implements MiNamedDataValue {

	private static final long serialVersionUID = 1L;

	public McNamedDataValue(final MiKey name, final McDataValue datavalue) {
		super(name, datavalue);
	}

	public static MiNamedDataValue create(final MiKey name, final McDataValue datavalue) {
		return new McNamedDataValue(name, datavalue);
	}

}
