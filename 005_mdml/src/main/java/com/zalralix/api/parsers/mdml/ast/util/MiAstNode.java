/*
 * Contract for syntax tree nodes: a type tag, children, and two visitor entry points.
 */
package com.zalralix.api.parsers.mdml.ast.util;

public interface MiAstNode {
	MeAstNodeType getNodeType();

	Iterable<MiAstNode> getChildren();

	boolean hasChildren();

	void addChild(MiAstNode child);

	void acceptVoid(MiAstVoidVisitor visitor);

	<T> T accept(MiAstVisitor<T> visitor);
}
