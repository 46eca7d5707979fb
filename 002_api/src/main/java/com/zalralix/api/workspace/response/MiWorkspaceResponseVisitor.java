/*
 * Visitor passed to MiWorkspaceResponse.accept, with one visit method per response subtype; any
 * method added here must be implemented by every visitor.
 */
package com.zalralix.api.workspace.response;

public interface MiWorkspaceResponseVisitor {

	void visitAdditionalWorkspacePaneResponse(MiAdditionalWorkspacePaneResponse response);

	void visitWorkspaceSpecResponse(MiWorkspaceSpecResponse response);

	void visitWorkspaceDataResponse(MiWorkspaceDataResponse response);

	void visitWorkspaceAccessDeniedResponse(MiWorkspaceAccessDeniedResponse response);

}
