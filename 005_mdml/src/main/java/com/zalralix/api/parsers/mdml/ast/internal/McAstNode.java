package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

/**
 * Base of all AST nodes: the node type and the children in the order they were added. Equality and
 * hash cover the class, the node type and the children; subclasses add their own state.
 */
public abstract class McAstNode implements MiAstNode {

	private final MeAstNodeType nodeType;
	private final MiList<MiAstNode> children = McTypeSafe.createArrayList();

	protected McAstNode(final MeAstNodeType nodeType) {
		this.nodeType = nodeType;
	}

	@Override
	public MeAstNodeType getNodeType() {
		return this.nodeType;
	}

	/**
	 * A read-only view of the children; its toString lists them.
	 */
	@Override
	public Iterable<MiAstNode> getChildren() {
		return McTypeSafe.unmodifiableList(this.children);
	}

	@Override
	public boolean hasChildren() {
		return !this.children.isEmpty();
	}

	/**
	 * Appends the child. Subclasses that pick out children of a certain kind override this and
	 * call super.addChild.
	 */
	@Override
	public void addChild(final MiAstNode child) {
		this.children.add(child);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + this.nodeType.name().hashCode();
		result = prime * result + this.children.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final McAstNode other = (McAstNode) obj;
		return this.nodeType == other.nodeType && this.children.equals(other.children);
	}

}
