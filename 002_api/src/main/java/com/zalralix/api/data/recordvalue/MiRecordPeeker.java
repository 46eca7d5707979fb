/*
 * Action state map that also reports how many fields it holds.
 */
package com.zalralix.api.data.recordvalue;

import com.zalralix.api.data.panevalue.MiActionStateMap;

public interface MiRecordPeeker extends MiActionStateMap {

	int getFieldCount();

}
