package com.zalralix.util.tree;

/**
 * Tree of nodes that iterates all nodes depth first (pre-order).
 */
public interface MiTree<N extends MiTreeNode<N, ID, D>, ID, D extends MiTreeNodeId<ID>> extends Iterable<N> {
}
