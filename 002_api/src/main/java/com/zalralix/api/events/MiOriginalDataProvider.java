/*
 * Supplies original data; Serializable, since McUserData keeps one as a field.
 */
package com.zalralix.api.events;

import com.zalralix.api.data.collection.MiValueInspector;

import java.io.Serializable;

public interface MiOriginalDataProvider extends Serializable {
	MiValueInspector getOriginalData();
}
