/*
 * Decides which row of a pane gets focus when applied to its records, optionally with forced data
 * values.
 */
package com.zalralix.api.workspace.request.strategy;

import com.zalralix.api.data.collection.McRecordValue;
import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.panevalue.MiPaneValue;
import com.zalralix.util.MiOpt;

public interface MiFocusStrategy {
	/**
	 * Shared sentinel whose row Integer.MIN_VALUE cannot be a real, non-negative row index.
	 */
	public static final McPaneFocus NO_ROW_HAS_FOCUS = new McPaneFocus(Integer.MIN_VALUE, McRecordValue.create());

	MiOpt<McPaneFocus> applyToRecords(MiPaneValue pane, MiOpt<MiDataValueMap> forced);
}
