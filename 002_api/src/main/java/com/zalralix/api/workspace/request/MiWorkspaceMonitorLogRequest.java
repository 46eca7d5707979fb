/*
 * Workspace request whose only extra operation is log().
 */
package com.zalralix.api.workspace.request;

public interface MiWorkspaceMonitorLogRequest extends MiWorkspaceRequest {

	void log();
}
