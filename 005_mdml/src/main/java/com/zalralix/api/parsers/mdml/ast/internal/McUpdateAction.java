/*
 * Models the update action as an AST node of type UPDATE_ACTION by passing the shared action
 * attributes and MeStandardPaneAction.UPDATE to the standard-action superclass. It adds no state
 * of its own, only visitor dispatch to visitUpdateAction and a toString of the inherited
 * attributes.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.panevalue.MeStandardPaneAction;
import com.zalralix.api.parsers.mdml.ast.MiUpdateAction;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;

// MUpdateAction : actionAttributes .
final class McUpdateAction extends McAbstractStandardAction implements MiUpdateAction {

	McUpdateAction(MiBaseAction actionAttributes) {
		super(MeAstNodeType.UPDATE_ACTION, actionAttributes, MeStandardPaneAction.UPDATE);
	}

	// MiAst

	@Override
	public <T> T accept(MiAstVisitor<T> visitor) {
		return visitor.visitUpdateAction(this);
	}

	@Override
	public void acceptVoid(MiAstVoidVisitor visitor) {
		visitor.visitUpdateAction(this);
	}

	// Object

	@Override
	public String toString() {
		// The bracketed labels are fixed text. getTitle() and getToolTip() print
		// getTitleExpression and getToolTipExpression, and getVisualState() prints getAppearance.
		final StringBuilder sb = new StringBuilder();
		sb.append("McUpdateAction [getNodeType()=").append(this.getNodeType());
		sb.append(", getIcon()=").append(this.getIcon());
		sb.append(", getTitle()=").append(this.getTitleExpression());
		sb.append(", getToolTip()=").append(this.getToolTipExpression());
		sb.append(", getVisualState()=").append(this.getAppearance());
		sb.append(']');
		return sb.toString();
	}

}
