/*
 * Names the map type from layout names to dialog layouts, adding no methods.
 */
package com.zalralix.api.dialog;

import com.zalralix.util.typesafe.MiMap;

public interface MiLayoutMap extends MiMap<MiLayoutName, MiDialogLayout> {
	// No methods
}
