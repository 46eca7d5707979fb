package com.zalralix.api.workspace.response;

import com.zalralix.api.dialog.MiIncludeLayouts;
import com.zalralix.api.pane.response.MiPaneSpecResponse;
import com.zalralix.util.MiIdentifier;

import java.io.Serializable;

/**
 * <p>
 * The response when additional workspace panes has been added to a workspace.
 *
 *
 */
public interface MiAdditionalWorkspacePaneResponse extends MiWorkspaceResponse {

	/**
	 * Information about an additional workspace pane.
	 *
	 *
	 */
	public interface MiPaneSpec extends Serializable {
		/**
		 * Get workspace pane id.
		 * @return workspace pane id
		 */
		MiIdentifier getWorkspacePaneId();

		/**
		 * Get pane spec response.
		 * @return pane spec response
		 */
		MiPaneSpecResponse getPaneSpecResponse();
	}

	/**
	 * Get pane specs.
	 * @return list of pane specs
	 */
	Iterable<MiPaneSpec> getPaneSpecResponses();

	/**
	 * Include layout map.
	 * @return include layout map
	 */
	MiIncludeLayouts.MiNameMap getIncludeLayoutMap();

}
