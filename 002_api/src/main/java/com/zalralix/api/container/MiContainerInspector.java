package com.zalralix.api.container;

import com.zalralix.api.data.panevalue.MiPaneInspector;
import com.zalralix.api.utils.container.MiPaneName;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiCollection;

/**
 * Gives read access to a container's panes. Pane lookup has no side effects.
 */
public interface MiContainerInspector {

	/**
	 * Get name of all available panes.
	 *
	 * @return immutable collection of names
	 */
	MiCollection<MiPaneName> getPaneNames();

	/**
	 * @return opt pane inspector without side effects.
	 */
	MiOpt<MiPaneInspector> getPaneInspectorOpt(MiPaneName pn);

}
