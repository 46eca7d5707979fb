package com.zalralix.api.workspace.response;

import com.zalralix.api.pane.response.MiPaneDataResponse;
import com.zalralix.util.MiIdentifier;
import com.zalralix.util.typesafe.MiList;

import java.io.Serializable;

/**
 * <p>
 * The response sent when panels in a workspace have requested data.
 *
 *
 */
public interface MiWorkspaceDataResponse extends MiWorkspaceResponse {

	/**
	 * The pane data response for one pane (panel).
	 *
	 *
	 */
	public interface MiWorkspacePaneDataResponse extends Serializable {

		/**
		 * The id of the pane (panel).
		 * @return pane id
		 */
		MiIdentifier getWorkspacePaneId();

		/**
		 * The pane data response for that panel.
		 * @return pane data response
		 */
		MiPaneDataResponse getPaneDataResponse();

	}

	/**
	 * The list of data responses for each panel in the workspace.
	 * @return a list of data responses
	 */
	MiList<MiWorkspacePaneDataResponse> getPaneDataResponses();

	/**
	 * Whether the request was successful or not.
	 * @return true if the request was successful
	 */
	boolean isRequestSuccessful();

}
