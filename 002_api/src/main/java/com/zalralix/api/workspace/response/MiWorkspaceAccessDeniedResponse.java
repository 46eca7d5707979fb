package com.zalralix.api.workspace.response;

import com.zalralix.util.MiIdentifier;
import com.zalralix.util.MiOpt;

/**
 * <p>
 * The response sent if accessing the workspace has been denied.
 *
 */
public interface MiWorkspaceAccessDeniedResponse extends MiWorkspaceResponse {

	/**
	 * The workspace ID, if any.
	 * @return the workspace ID
	 */
	MiOpt<MiIdentifier> getWorkspaceId();

}
