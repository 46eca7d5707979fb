/*
 * Workspace request carrying a request tree and an optional pane data request.
 */
package com.zalralix.api.workspace.request;

import com.zalralix.api.pane.request.MiPaneDataRequest;
import com.zalralix.util.MiOpt;

public interface MiWorkspaceDataRequest extends MiWorkspaceRequest {
	MiOpt<MiPaneDataRequest> getPaneRequest();
	MiWorkspaceRequestTree getRequestTree();
}
