/*
 * Type-safe map from layout name to dialog layout, backed by a new HashMap for each instance.
 */
package com.zalralix.api.dialog;

import com.zalralix.util.typesafe.McTypeSafeMap;

import java.util.HashMap;

public final class McLayoutMap extends McTypeSafeMap<MiLayoutName, MiDialogLayout> implements MiLayoutMap {

	private static final long serialVersionUID = 1L;

	public McLayoutMap() {
		super(new HashMap<MiLayoutName, MiDialogLayout>());
	}

}
