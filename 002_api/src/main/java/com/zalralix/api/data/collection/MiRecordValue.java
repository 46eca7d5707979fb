package com.zalralix.api.data.collection;

import java.io.Serializable;

/** the values of a single record, where all fields are simple values
 *
*/
public interface MiRecordValue extends MiRecordInspector, MiDataValues, Serializable {
	// Marker interface to emphasize that this represents the values for a single record only.
}
