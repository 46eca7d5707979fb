/*
 * Extends the action states with the backing state map, the pane value and the optional current
 * record they were computed for.
 */
package com.zalralix.api.events.internal;

import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.panevalue.McActionStateMap;
import com.zalralix.api.data.panevalue.MiPaneInspector;
import com.zalralix.api.events.MiActionStates;
import com.zalralix.util.MiOpt;

public interface MiActionStateAdmission extends MiActionStates {
	McActionStateMap asActionStateMap();

	MiPaneInspector getPaneValue();

	MiOpt<MiValueInspector> getCurrentRecord();
}
