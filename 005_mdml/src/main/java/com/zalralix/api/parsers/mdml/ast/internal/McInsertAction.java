/*
 * Represents a parsed insert action, tagged with the INSERT_ACTION node type and the INSERT
 * standard pane action, and visitors are routed to visitInsertAction. Among the standard actions
 * here, only this one overrides getPreTriggers, and it reports none.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.panevalue.MeStandardPaneAction;
import com.zalralix.api.parsers.mdml.ast.MiInsertAction;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

final class McInsertAction extends McAbstractStandardAction implements MiInsertAction {

	McInsertAction(final MiBaseAction actionAttributes) {
		super(MeAstNodeType.INSERT_ACTION, actionAttributes, MeStandardPaneAction.INSERT);
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitInsertAction(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitInsertAction(this);
	}

	/**
	 * Builds a new empty list on every call without consulting the action attributes. Insert
	 * therefore never exposes pre-triggers, and changes made to the returned list are not kept.
	 */
	@Override
	public MiList<MiKey> getPreTriggers() {
		return McTypeSafe.createArrayList();
	}

	@Override
	public String toString() {
		// Unlike the sibling actions, the printed form includes getName.
		final StringBuilder sb = new StringBuilder();
		sb.append("McInsertAction [getNodeType()=").append(this.getNodeType());
		sb.append(", getName()=").append(this.getName());
		sb.append(", getIcon()=").append(this.getIcon());
		sb.append(", getTitle()=").append(this.getTitleExpression());
		sb.append(", getToolTip()=").append(this.getToolTipExpression());
		sb.append(", getVisualState()=").append(this.getAppearance());
		sb.append(']');
		return sb.toString();
	}

}
