/*
 * Request tree node keyed by MiIdentifier and typed over pane request descriptors; it accepts
 * child nodes and converts to a serializable MiWorkspaceRequestTree.
 */
package com.zalralix.api.workspace.request;

import com.zalralix.util.MiIdentifier;
import com.zalralix.util.tree.MiTreeNode;

public interface MiWorkspaceRequestTreeNode extends MiTreeNode<MiWorkspaceRequestTreeNode, MiIdentifier, MiWorkspacePaneRequestDescriptor> {
	void addRequestTreeNode(MiWorkspaceRequestTreeNode node);
	MiWorkspaceRequestTree toTree();
	boolean isBoundActionPane();
}
