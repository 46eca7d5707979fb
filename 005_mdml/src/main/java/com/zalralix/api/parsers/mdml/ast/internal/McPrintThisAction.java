/*
 * Represents a parsed print-this action as an AST node with no state of its own. The constructor
 * tags it with PRINT_THIS_ACTION and the PRINTTHIS standard pane action, and accept and acceptVoid
 * route visitors to visitPrintThisAction.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.panevalue.MeStandardPaneAction;
import com.zalralix.api.parsers.mdml.ast.MiPrintThisAction;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;

final class McPrintThisAction extends McAbstractStandardAction implements MiPrintThisAction {

	McPrintThisAction(final MiBaseAction actionAttributes) {
		super(MeAstNodeType.PRINT_THIS_ACTION, actionAttributes, MeStandardPaneAction.PRINTTHIS);
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		// Returns whatever the visitor's visitPrintThisAction yields, which lets one visitor
		// compute a typed result for each node kind.
		return visitor.visitPrintThisAction(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitPrintThisAction(this);
	}

	@Override
	public String toString() {

		// Title and tooltip are printed as expressions, since getTitleExpression and
		// getToolTipExpression are the values appended.
		final StringBuilder sb = new StringBuilder();
		sb.append("McPrintThisAction [");
		sb.append("getNodeType()=").append(this.getNodeType());
		sb.append(", getIcon()=").append(this.getIcon());
		sb.append(", getTitle()=").append(this.getTitleExpression());
		sb.append(", getToolTip()=").append(this.getToolTipExpression());
		sb.append(", getVisualState()=").append(this.getAppearance());
		sb.append("]");

		return sb.toString();
	}

}
