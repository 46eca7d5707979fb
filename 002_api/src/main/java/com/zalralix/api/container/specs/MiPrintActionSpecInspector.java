/*
 * Print action spec that adds a container pane name and a layout name to the action fields.
 */
package com.zalralix.api.container.specs;

import com.zalralix.api.dialog.MiLayoutName;
import com.zalralix.api.utils.container.MiContainerPaneName;

@SuppressWarnings("javadoc")
public interface MiPrintActionSpecInspector extends MiActionSpecInspector {
	MiContainerPaneName getContainerPaneName();

	MiLayoutName getLayoutName();
}
