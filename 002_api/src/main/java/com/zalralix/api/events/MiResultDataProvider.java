/*
 * Supplies an event's result data as mutable MiDataValues.
 */
package com.zalralix.api.events;

import com.zalralix.api.data.collection.MiDataValues;

public interface MiResultDataProvider {
	MiDataValues getResultData();
}
