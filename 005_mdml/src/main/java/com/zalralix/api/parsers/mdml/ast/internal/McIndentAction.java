/*
 * Represents a parsed indent action as an AST node built directly on the abstract action base
 * rather than the standard pane action base. Its model name is taken from the MOVE_HORIZONTAL
 * entry of the mdml action enumeration, and visitors are routed to visitIndentAction.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.parsers.mdml.MeMdmlActions;
import com.zalralix.api.parsers.mdml.ast.MiIndentAction;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;
import com.zalralix.util.MiKey;

final class McIndentAction extends McAbstractAction implements MiIndentAction {

	McIndentAction(final MiBaseAction actionAttributes) {
		super(MeAstNodeType.INDENT_ACTION, actionAttributes);
	}

	@Override
	public MiKey getModelName() {
		// Indent is modelled as horizontal movement; it pairs with McMoveAction, which reports
		// MOVE_VERTICAL.
		return MeMdmlActions.MOVE_HORIZONTAL.getModelName();
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitIndentAction(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitIndentAction(this);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McIndentAction [getNodeType()=").append(this.getNodeType());
		sb.append(", getIcon()=").append(this.getIcon());
		sb.append(", getTitle()=").append(this.getTitleExpression());
		sb.append(", getToolTip()=").append(this.getToolTipExpression());
		sb.append(", getVisualState()=").append(this.getAppearance());
		sb.append(']');
		return sb.toString();
	}

}
