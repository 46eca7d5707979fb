package com.zalralix.api.data.collection;

/**
 * Adds the key field-name set to what MiValueInspector exposes.
 */
public interface MiKeyInspector extends MiValueInspector {
	
	//structural:
	/**	get the set of key field names */
	MiKeyFieldsInspector fieldNames();
	
}
