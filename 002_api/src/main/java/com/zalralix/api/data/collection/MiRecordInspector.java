package com.zalralix.api.data.collection;

/**
 * Adds no members; the type alone marks single-record values.
 */
public interface MiRecordInspector extends MiValueInspector {
	// Marker interface to emphasize that the named values are for a single record only.
}
