/*
 * Serializable base for workspace responses, carrying a request id and dispatching itself to a
 * visitor.
 */
package com.zalralix.api.workspace.response;

import com.zalralix.util.MiIdentifier;

import java.io.Serializable;

public interface MiWorkspaceResponse extends Serializable {

	MiIdentifier getRequestId();

	void accept(MiWorkspaceResponseVisitor visitor);

}
