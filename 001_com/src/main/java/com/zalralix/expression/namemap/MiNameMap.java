package com.zalralix.expression.namemap;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiMap;

import java.util.Map;

/**
 * Renames the fields of a value map, e.g. to copy a record under the field names of another pane.
 */
public interface MiNameMap {

	/** A new map holding the values of source under their mapped names. */
	MiMap<MiKey, McDataValue> get(Map<MiKey, ? extends McDataValue> source);
}
