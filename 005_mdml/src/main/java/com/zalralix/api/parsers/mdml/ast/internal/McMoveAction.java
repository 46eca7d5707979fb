/*
 * Represents a parsed move action as an AST node on the abstract action base, with the MOVE_ACTION
 * node type and visitors routed to visitMoveAction.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.parsers.mdml.MeMdmlActions;
import com.zalralix.api.parsers.mdml.ast.MiMoveAction;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;
import com.zalralix.util.MiKey;

final class McMoveAction extends McAbstractAction implements MiMoveAction {

	McMoveAction(final MiBaseAction actionAttributes) {
		super(MeAstNodeType.MOVE_ACTION, actionAttributes);
	}

	@Override
	public MiKey getModelName() {
		// Move means vertical movement; McIndentAction covers the horizontal case with
		// MOVE_HORIZONTAL.
		return MeMdmlActions.MOVE_VERTICAL.getModelName();
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitMoveAction(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitMoveAction(this);
	}

	@Override
	public String toString() {

		// Prints the same attribute set as the sibling actions: node type, icon, title and tooltip
		// expressions, and appearance under the getVisualState label.
		final StringBuilder sb = new StringBuilder();
		sb.append("McMoveAction [getNodeType()=").append(this.getNodeType());
		sb.append(", getIcon()=").append(this.getIcon());
		sb.append(", getTitle()=").append(this.getTitleExpression());
		sb.append(", getToolTip()=").append(this.getToolTipExpression());
		sb.append(", getVisualState()=").append(this.getAppearance());
		sb.append("]");

		return sb.toString();
	}

}
