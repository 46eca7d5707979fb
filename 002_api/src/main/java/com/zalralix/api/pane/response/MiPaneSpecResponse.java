/*
 * Gives access to a container spec, its named dialog layouts and the container pane name. Layouts
 * can be iterated as name-to-layout entries or looked up by name, and extractIncludeLayoutNames
 * returns a set of included layout names.
 */
package com.zalralix.api.pane.response;

import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.dialog.MiDialogLayout;
import com.zalralix.api.dialog.MiIncludeLayouts;
import com.zalralix.api.dialog.MiLayoutName;
import com.zalralix.api.utils.container.MiContainerPaneName;

import java.io.Serializable;
import java.util.Map;

public interface MiPaneSpecResponse extends Serializable {
	MiContainerSpec getSpec();

	Iterable<Map.Entry<MiLayoutName, MiDialogLayout>> getLayouts();

	MiDialogLayout getLayout(MiLayoutName layoutName);

	MiIncludeLayouts.MiNameSet extractIncludeLayoutNames();

	MiContainerPaneName getContainerPaneName();
}
