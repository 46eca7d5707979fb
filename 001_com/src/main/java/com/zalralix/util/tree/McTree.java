package com.zalralix.util.tree;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Serializable tree; iterates its nodes depth first from the root.
 */
public class McTree<N extends MiTreeNode<N, ID, D>, ID, D extends MiTreeNodeId<ID>> implements MiTree<N, ID, D>, Serializable {

	private static final long serialVersionUID = 1L;

	private final N root;

	public McTree(final N root) {
		this.root = root;
	}

	@Override
	public Iterator<N> iterator() {
		return this.root.getInOrderList().iterator();
	}
}
