/*
 * Models the standard add pane action as a tree node. It passes ADD_ACTION and
 * MeStandardPaneAction.ADD to the shared standard-action base together with the given attributes.
 * Both visitor forms dispatch to visitAddAction, and the node reports no pre-triggers.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.panevalue.MeStandardPaneAction;
import com.zalralix.api.parsers.mdml.ast.MiAddAction;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

final class McAddAction extends McAbstractStandardAction implements MiAddAction {

	McAddAction(final MiBaseAction actionAttributes) {
		super(MeAstNodeType.ADD_ACTION, actionAttributes, MeStandardPaneAction.ADD);
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitAddAction(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitAddAction(this);
	}

	@Override
	public MiList<MiKey> getPreTriggers() {
		// A new empty list is created on every call, so callers do not share it, and changes made
		// to it are not kept by this node.
		return McTypeSafe.createArrayList();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// The title and tooltip are printed from their expression getters, and the visual state
		// comes from getAppearance.
		sb.append("McAddAction [getNodeType()=").append(this.getNodeType());
		sb.append(", getIcon()=").append(this.getIcon());
		sb.append(", getTitle()=").append(this.getTitleExpression());
		sb.append(", getToolTip()=").append(this.getToolTipExpression());
		sb.append(", getVisualState()=").append(this.getAppearance());
		sb.append(']');
		return sb.toString();
	}

}
