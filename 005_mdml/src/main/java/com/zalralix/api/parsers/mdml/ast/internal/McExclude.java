/*
 * Represents an exclude marker in the AST. It carries only the EXCLUDE node type and whatever
 * children the base node collects, and both visitor kinds are routed to visitExclude.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.parsers.mdml.ast.MiExclude;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;

final class McExclude extends McAstNode implements MiExclude {

	McExclude() {
		super(MeAstNodeType.EXCLUDE);
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitExclude(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitExclude(this);
	}

	@Override
	public String toString() {

		// Children come from the base node's getChildren, since this class keeps no fields of its
		// own.
		final StringBuilder sb = new StringBuilder();
		sb.append("McExclude [");
		sb.append("getNodeType()=").append(this.getNodeType());
		sb.append(", getChildren()=").append(this.getChildren());
		sb.append("]");

		return sb.toString();
	}

}
