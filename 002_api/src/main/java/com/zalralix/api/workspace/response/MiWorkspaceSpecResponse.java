package com.zalralix.api.workspace.response;

import com.zalralix.api.dialog.MiIncludeLayouts;
import com.zalralix.api.pane.response.MiPaneSpecResponse;
import com.zalralix.api.utils.container.MiContainerPaneName;
import com.zalralix.api.workspace.MiWorkspaceLayout;
import com.zalralix.api.workspace.MiWorkspaceSpec;
import com.zalralix.util.MiIdentifier;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

/**
 * <p>
 * The workspace specification response. The workspace specification contains the initial state of the workspace, consisting of a tree of panels, and an array of pane specifications for
 * each panel.
 *
 *
 */
public interface MiWorkspaceSpecResponse extends MiWorkspaceResponse {

	/**
	 * The name of the workspace.
	 * @return the workspace name
	 */
	MiKey getWorkspaceName();

	/**
	 * Specification of a workspace has the tree describing the hierarchy of panels and the outer and inner pane ids for each panel.
	 * This tree represents the initial state of the workspace.
	 * @return workspace specification
	 */
	MiWorkspaceSpec getWorkspaceSpec();

	/**
	 * Get the workspace layout <b>only</b>.
	 * 
	 * @return workspace layout
	 */
	MiWorkspaceLayout getWorkspaceLayout();

	/**
	 * The list of pane specs for each panel.
	 * @return list of pane specifications for a panel
	 */
	Iterable<MiPaneSpecResponse> getPaneSpecResponses();

	/**
	 * The pane spec response for the given pane, if any.
	 * @return the pane spec response
	 */
	MiOpt<MiPaneSpecResponse> getPaneSpecResponse(MiContainerPaneName pane);

	/**
	 * Include dialog map.
	 * @return a map between include dialog id and include dialog layout
	 */
	MiIncludeLayouts.MiNameMap getIncludeLayoutMap();

	/**
	 * The replace workspace id (if any) of a workspace response.
	 * @return a replace workspace id
	 */
	MiOpt<MiIdentifier> getReplaceWorkspaceId();

}
