/*
 * Workspace request pairing a workspace pane id with the pane spec request for it.
 */
package com.zalralix.api.workspace.request;

import com.zalralix.api.pane.request.MiPaneSpecRequest;
import com.zalralix.util.MiIdentifier;

public interface MiWorkspacePaneSpecRequest extends MiWorkspaceRequest {
	MiPaneSpecRequest getPaneSpecRequest();
	MiIdentifier getWorkspacePaneId();
}
