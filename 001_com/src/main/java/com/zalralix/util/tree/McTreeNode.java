package com.zalralix.util.tree;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.io.Serializable;

/**
 * Serializable tree node. A node created with a parent is appended to that parent's children
 * when the parent is a McTreeNode.
 */
public abstract class McTreeNode<N extends MiTreeNode<N, ID, D>, ID, D extends MiTreeNodeId<ID>> implements MiTreeNode<N, ID, D>, Serializable {

	private static final long serialVersionUID = 1L;

	private final ID id;
	private final D content;
	private final N parent;
	private final MiList<N> children = McTypeSafe.createArrayList();

	/** Root node. */
	protected McTreeNode(final ID id, final D content) {
		this(id, content, null);
	}

	/** Node below parent; null parent gives a root node. */
	@SuppressWarnings("unchecked")
	protected McTreeNode(final ID id, final D content, final N parent) {
		this.id = id;
		this.content = content;
		this.parent = parent;
		if(parent instanceof McTreeNode) {
			((McTreeNode<N, ID, D>)parent).children.add((N)this);
		}
	}

	@Override
	public ID getId() {
		return this.id;
	}

	@Override
	public D getContent() {
		return this.content;
	}

	@Override
	public MiOpt<N> getParentNode() {
		return McOpt.opt(this.parent);
	}

	@Override
	public MiList<N> getChildNodes() {
		return this.children.asUnmodifiableList();
	}

	/** This node followed by its descendants, depth first. */
	@SuppressWarnings("unchecked")
	@Override
	public MiList<N> getInOrderList() {
		final MiList<N> result = McTypeSafe.createArrayList();
		result.add((N)this);
		for(final N child : this.children) {
			result.addAll(child.getInOrderList());
		}
		return result;
	}
}
