package com.zalralix.api.workspace;

import com.zalralix.util.MiKey;

/**
 * McWorkspacePath implements this and keeps segments in append order.
 */
public interface MiWorkspacePath {

	/**
	 * @param ws
	 * @return true if the workspace given is part of the path of this workspace
	 */
	boolean hasWorkspace(MiKey ws);

	/**
	 * @return the root (main) workspace of this path. If there is no path (empty), undefined is returned.
	 */
	MiKey getWorkspaceRoot();

}
