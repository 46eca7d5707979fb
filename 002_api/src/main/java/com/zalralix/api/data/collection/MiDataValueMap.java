package com.zalralix.api.data.collection;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.util.MiEquals;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiMap;

import java.util.Map;

/**
 *
 * <b>This is a top interface for {@link Map} based data values structures, i.e.
 * {@link MiRecordValue} and {@link MiKeyValues}</b>
 */
public interface MiDataValueMap extends MiMap<MiKey, McDataValue>, MiEquals {

	/**
	 * Passed to getSubSet; STRICT and LOOSE are the only two modes.
	 */
	public static enum Mode {
		STRICT,
		LOOSE
	}

	MiDataValueMap asUnmodifiable();

	boolean isSubSetOf(final MiDataValueMap other);

	boolean isSameSetAs(final MiDataValueMap other);

	MiDataValueMap getSubSet(Iterable<MiKey> fieldKeys, Mode mode);

	MiDataValueMap getSubSet(MiKey fieldKey, Mode mode);

	/**
	 * Note: Use of this method is discouraged. Use one of the more specific set(.) methods instead.
	 */
	MiDataValueMap assign(MiKey key, McDataValue value);

	MiDataValueMap assignAll(Map<? extends MiKey, ? extends McDataValue> in);

	/**
	 * Typed equality used by McValueAdmission.equalsTS when comparing against a data value copy.
	 */
	boolean equalsTS(MiDataValueMap that);

}
