/*
 * Represents a parsed delete action as an AST node with no state of its own. The constructor
 * passes the DELETE_ACTION node type, the action attributes and the DELETE standard pane action to
 * the superclass. accept and acceptVoid route visitors to visitDeleteAction.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.panevalue.MeStandardPaneAction;
import com.zalralix.api.parsers.mdml.ast.MiDeleteAction;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;

final class McDeleteAction extends McAbstractStandardAction implements MiDeleteAction {

	McDeleteAction(final MiBaseAction actionAttributes) {
		super(MeAstNodeType.DELETE_ACTION, actionAttributes, MeStandardPaneAction.DELETE);
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitDeleteAction(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitDeleteAction(this);
	}

	@Override
	public String toString() {

		// Only node type, icon, title and tooltip expressions and appearance are printed; the
		// appearance is labelled getVisualState.
		final StringBuilder sb = new StringBuilder();
		sb.append("McDeleteAction [getNodeType()=").append(this.getNodeType());
		sb.append(", getIcon()=").append(this.getIcon());
		sb.append(", getTitle()=").append(this.getTitleExpression());
		sb.append(", getToolTip()=").append(this.getToolTipExpression());
		sb.append(", getVisualState()=").append(this.getAppearance());
		sb.append(']');
		return sb.toString();
	}

}
