package com.zalralix.api.data.recordvalue;

import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafeMap;

import java.util.Collection;
import java.util.HashMap;

/**
 * A map between field names and their corresponding index. The indices should
 * be 0 based and contiguous.
 */
public class McKeyIndexMap extends McTypeSafeMap<MiKey, Integer> {

	private static final long serialVersionUID = 1L;

	public McKeyIndexMap() {
		super(new HashMap<MiKey, Integer>());
	}

	/**
	 * @throws IllegalArgumentException
	 *           if the field list contains duplicate keys
	 */
	public static McKeyIndexMap create(final Collection<MiKey> fieldList) throws IllegalArgumentException {
		// An empty collection yields an empty map.
		final McKeyIndexMap keyIndexMap = new McKeyIndexMap();
		int index = 0;
		for (final MiKey field : fieldList) {
			// put returns the earlier index when a key repeats, so duplicates fail here. Indices
			// follow iteration order: [a, b] gives a=0, b=1.
			if (keyIndexMap.put(field, index++) != null) {
				throw new IllegalArgumentException("Duplicate field name in index map: " + field.asString());
			}
		}
		return keyIndexMap;
	}
}
