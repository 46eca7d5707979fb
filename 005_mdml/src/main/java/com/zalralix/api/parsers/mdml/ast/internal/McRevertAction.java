/*
 * Models the revert action as an AST node of type REVERT_ACTION. It reuses the standard-action
 * superclass for the shared action attributes and ties the node to MeStandardPaneAction.REVERT.
 * The model name is read from that same constant, and toString reports the inherited attributes.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.panevalue.MeStandardPaneAction;
import com.zalralix.api.parsers.mdml.ast.MiRevertAction;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;
import com.zalralix.util.MiKey;

// MRevertAction : actionAttributes .
final class McRevertAction extends McAbstractStandardAction implements MiRevertAction {

	/**
	 * One constant feeds both the superclass constructor and getModelName, so the stored pane
	 * action and the reported model name cannot drift apart.
	 */
	private static final MeStandardPaneAction REVERT = MeStandardPaneAction.REVERT;

	McRevertAction(MiBaseAction actionAttributes) {
		super(MeAstNodeType.REVERT_ACTION, actionAttributes, REVERT);
	}

	@Override
	public MiKey getModelName() {
		return REVERT.getModelName();
	}

	// MiAst

	@Override
	public <T> T accept(MiAstVisitor<T> visitor) {
		return visitor.visitRevertAction(this);
	}

	@Override
	public void acceptVoid(MiAstVoidVisitor visitor) {
		visitor.visitRevertAction(this);
	}

	// Object

	@Override
	public String toString() {
		// The labels such as getTitle() are literal text; the values printed come from
		// getTitleExpression and the other inherited accessors.
		final StringBuilder sb = new StringBuilder();
		sb.append("McRevertAction [getNodeType()=").append(this.getNodeType());
		sb.append(", getIcon()=").append(this.getIcon());
		sb.append(", getTitle()=").append(this.getTitleExpression());
		sb.append(", getToolTip()=").append(this.getToolTipExpression());
		sb.append(", getVisualState()=").append(this.getAppearance());
		sb.append(']');
		return sb.toString();
	}

}
