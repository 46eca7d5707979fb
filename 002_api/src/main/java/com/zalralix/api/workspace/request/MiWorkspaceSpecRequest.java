/*
 * Workspace spec request that redeclares getWorkspaceName from MiWorkspaceRequest unchanged.
 */
package com.zalralix.api.workspace.request;

import com.zalralix.util.MiKey;

public interface MiWorkspaceSpecRequest extends MiWorkspaceRequest {
	MiKey getWorkspaceName();
}
