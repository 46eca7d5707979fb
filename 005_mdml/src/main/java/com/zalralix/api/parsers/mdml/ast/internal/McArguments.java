/*
 * Marks an arguments node in the tree. It has no fields of its own, sets the ARGUMENTS node type
 * and dispatches both visitor forms to visitArguments.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.parsers.mdml.ast.MiArguments;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;

class McArguments extends McAstNode implements MiArguments {

	McArguments() {
		super(MeAstNodeType.ARGUMENTS);
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitArguments(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitArguments(this);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// The text is fixed and shows none of the node's children or base state.
		sb.append("McArguments: []");
		return sb.toString();
	}
}
