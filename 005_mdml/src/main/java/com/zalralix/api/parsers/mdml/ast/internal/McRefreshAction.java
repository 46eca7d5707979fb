/*
 * Represents a parsed refresh action, tagged with REFRESH_ACTION and the REFRESH standard pane
 * action, and visitors are routed to visitRefreshAction.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.panevalue.MeStandardPaneAction;
import com.zalralix.api.parsers.mdml.ast.MiRefreshAction;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;
import com.zalralix.util.MiKey;

final class McRefreshAction extends McAbstractStandardAction implements MiRefreshAction {

	/**
	 * The same constant that is passed to the superclass; getModelName reads its model name from
	 * here.
	 */
	private static final MeStandardPaneAction REFRESH = MeStandardPaneAction.REFRESH;

	McRefreshAction(final MiBaseAction actionAttributes) {
		super(MeAstNodeType.REFRESH_ACTION, actionAttributes, MeStandardPaneAction.REFRESH);
	}

	@Override
	public MiKey getModelName() {
		// Returns the REFRESH model name directly instead of deferring to the base class, so the
		// result stays REFRESH whatever the base class does.
		return REFRESH.getModelName();
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitRefreshAction(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitRefreshAction(this);
	}

	@Override
	public String toString() {

		final StringBuilder sb = new StringBuilder();
		// Prints node type, icon, title and tooltip expressions, and appearance; there is no
		// refresh-specific state to add.
		sb.append("McRefreshAction [getNodeType()=").append(this.getNodeType());
		sb.append(", getIcon()=").append(this.getIcon());
		sb.append(", getTitle()=").append(this.getTitleExpression());
		sb.append(", getToolTip()=").append(this.getToolTipExpression());
		sb.append(", getVisualState()=").append(this.getAppearance());
		sb.append(']');
		return sb.toString();
	}

}
