/*
 * Workspace service contract with three calls: a static spec request for a named workspace and an
 * optional node, a data request, and an additional pane spec request that also receives a coupling
 * backend; each can fail with McCallException.
 */
package com.zalralix.api.workspace;

import com.zalralix.api.McCallException;
import com.zalralix.api.MiCouplingBackend;
import com.zalralix.api.workspace.request.MiWorkspaceDataRequest;
import com.zalralix.api.workspace.request.MiWorkspacePaneSpecRequest;
import com.zalralix.api.workspace.request.MiWorkspaceSpecRequest;
import com.zalralix.api.workspace.response.MiAdditionalWorkspacePaneResponse;
import com.zalralix.api.workspace.response.MiWorkspaceDataResponse;
import com.zalralix.api.workspace.response.MiWorkspaceResponse;
import com.zalralix.util.MiIdentifier;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

public interface MiWorkspaceApi {

	MiWorkspaceResponse doStaticDataRequest(MiKey wsName, MiOpt<MiIdentifier> node, MiWorkspaceSpecRequest request) throws McCallException;

	MiWorkspaceDataResponse handleDataRequest(MiWorkspaceDataRequest request) throws McCallException;

	MiAdditionalWorkspacePaneResponse doWorkspacePaneSpecRequest(MiWorkspacePaneSpecRequest request, MiCouplingBackend mountData) throws McCallException;

	/**
	 * Listener that is handed a pane identifier through setPaneId.
	 */
	public static interface MiContextListener {

		public void setPaneId(MiIdentifier node);
	}
}
