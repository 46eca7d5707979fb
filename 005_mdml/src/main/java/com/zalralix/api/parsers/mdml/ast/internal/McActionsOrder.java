/*
 * AST node that carries only children: the action references in the wanted order. Both accept
 * forms dispatch to visitActionsOrder without walking the children, so a visitor iterates
 * getChildren itself. Equality comes from McAstNode and therefore depends on the children.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.parsers.mdml.ast.MiActionsOrder;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;

/**
 * Order node with no attributes of its own; its children are the action references in the order
 * wanted.
 */
final class McActionsOrder extends McAstNode implements MiActionsOrder {

	McActionsOrder() {
		super(MeAstNodeType.ACTIONS_ORDER);
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitActionsOrder(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitActionsOrder(this);
	}

	@Override
	public String toString() {
		// The children are listed through the read-only view's toString.
		final StringBuilder sb = new StringBuilder();
		sb.append("McActionsOrder [");
		sb.append("getNodeType()=").append(this.getNodeType());
		sb.append(", getChildren()=").append(this.getChildren());
		sb.append("]");
		return sb.toString();
	}

}
