/*
 * Read side of refresh options: focus keeping, optional page offset and a close-for-edit flag.
 */
package com.zalralix.api.pane;

import com.zalralix.util.MiOpt;

public interface MiRefreshParameters {

	boolean keepFocusOnRecord();

	MiOpt<Integer> getPageOffset();

	boolean closeForEdit();

}
