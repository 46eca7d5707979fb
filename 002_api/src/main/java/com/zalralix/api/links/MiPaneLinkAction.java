package com.zalralix.api.links;

import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.util.MiKey;

/**
 * A MiPaneLinkAction holds information about an action that can be done in a Zalralix pane,
 * ie. a MiPaneLink.
 */
public interface MiPaneLinkAction {

	/**
	 * Name of the action to run in the pane link that holds it.
	 */
	MiKey getActionName();

	MiDataValueMap getParameters();
}
