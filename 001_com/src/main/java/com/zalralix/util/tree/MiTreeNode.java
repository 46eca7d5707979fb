package com.zalralix.util.tree;

import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;

/**
 * Tree node N (the implementing type itself) with an id and a content.
 */
public interface MiTreeNode<N extends MiTreeNode<N, ID, D>, ID, D extends MiTreeNodeId<ID>> {

	ID getId();

	D getContent();

	/** Parent node, none for the root. */
	MiOpt<N> getParentNode();

	/** Direct child nodes in order. */
	MiList<N> getChildNodes();

	/** This node followed by all its descendants, depth first (pre-order). */
	MiList<N> getInOrderList();
}
