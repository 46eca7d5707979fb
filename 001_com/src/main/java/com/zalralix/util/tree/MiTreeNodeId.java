package com.zalralix.util.tree;

/**
 * Content of a tree node, identified by an ID.
 */
public interface MiTreeNodeId<ID> {

	ID getId();
}
