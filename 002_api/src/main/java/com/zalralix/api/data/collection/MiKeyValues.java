package com.zalralix.api.data.collection;

/**
 * Represents (a homogenous set of) key field names and associated values.
 */
public interface MiKeyValues extends MiKeyInspector, MiGenericDataValues<MiKeyValues> {
	/**
	 *	get the set of field names
	 * <p>
	 * 	specialised narrowing to narrower (specialised) type
	 */
	@Override
	MiKeyFieldsInspector fieldNames();
}
