/*
 * Represents a parsed create action as an AST node. The constructor tags it with the CREATE_ACTION
 * node type and the CREATE standard pane action. It also keeps the list of initial post-trigger
 * keys that the caller hands in. Visitors reach it through accept or acceptVoid, which both
 * dispatch to visitCreateAction.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.panevalue.MeStandardPaneAction;
import com.zalralix.api.parsers.mdml.ast.MiCreateAction;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiList;

final class McCreateAction extends McAbstractStandardAction implements MiCreateAction {

	/**
	 * Supplied at construction and returned by getInitPostTriggers; the constructor stores the
	 * reference as given.
	 */
	private final MiList<MiKey> initPostTriggers;

	McCreateAction(final MiBaseAction actionAttributes, final MiList<MiKey> initPostTriggers) {
		super(MeAstNodeType.CREATE_ACTION, actionAttributes, MeStandardPaneAction.CREATE);
		this.initPostTriggers = initPostTriggers;
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		// Double dispatch: the visitor's visitCreateAction receives this node, and its result is
		// returned unchanged.
		return visitor.visitCreateAction(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitCreateAction(this);
	}

	@Override
	public String toString() {
		// The printed form covers the common action attributes plus pre-triggers, post-triggers
		// and wizard. The title and tooltip entries print their expressions.
		final StringBuilder sb = new StringBuilder();
		sb.append("McCreateAction [getNodeType()=").append(this.getNodeType());
		sb.append(", getIcon()=").append(this.getIcon());
		sb.append(", getTitle()=").append(this.getTitleExpression());
		sb.append(", getToolTip()=").append(this.getToolTipExpression());
		sb.append(", getVisualState()=").append(this.getAppearance());
		sb.append(", preTriggers=").append(this.getPreTriggers());
		sb.append(", postTriggers=").append(this.getPostTriggers());
		sb.append(", wizard=").append(this.getWizard());
		sb.append(']');
		return sb.toString();
	}

	@Override
	public MiList<MiKey> getInitPostTriggers() {
		return initPostTriggers;
	}

}
