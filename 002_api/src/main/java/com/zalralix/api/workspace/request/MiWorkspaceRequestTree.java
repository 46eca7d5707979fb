package com.zalralix.api.workspace.request;

import com.zalralix.util.MiIdentifier;
import com.zalralix.util.tree.MiTree;

import java.io.Serializable;

/**
 * The type arguments give the node type, identifier type and descriptor type.
 */
public interface MiWorkspaceRequestTree extends MiTree<MiWorkspaceRequestTreeNode, MiIdentifier, MiWorkspacePaneRequestDescriptor>, Serializable {
	// we need this interface, to be able to serialize trees...
}
