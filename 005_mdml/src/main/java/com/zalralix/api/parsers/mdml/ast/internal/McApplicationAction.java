/*
 * AST node for an application action. McAbstractAction holds the shared action attributes, and
 * this class adds the currentPane key. accept returns the visitor's result while acceptVoid only
 * notifies; both go through visitApplicationAction. Equality and hash extend the base ones with
 * currentPane, so two actions that differ only in pane compare unequal.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.parsers.mdml.ast.MiApplicationAction;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;
import com.zalralix.util.MiKey;

/**
 * Application action node. Its argument and query children feed getActionArguments. currentPane
 * holds the source given to the action.
 */
final class McApplicationAction extends McAbstractAction implements MiApplicationAction {

	/**
	 * May be null; hashCode and equals handle that case.
	 */
	private final MiKey currentPane;

	McApplicationAction(final MiBaseAction actionAttributes, final MiKey currentPane) {
		super(MeAstNodeType.APPLICATION_ACTION, actionAttributes);
		this.currentPane = currentPane;
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitApplicationAction(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitApplicationAction(this);
	}

	@Override
	public int hashCode() {
		// Combines the base hash with the pane hash, using 0 for a null pane. For example, a base
		// of 7 and a pane hash of 3 give 31*7+3 = 220.
		return 31 * super.hashCode() + (this.currentPane == null ? 0 : this.currentPane.hashCode());
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// The cast relies on super.equals having rejected other classes, as the getClass check in
		// McAstNode does.
		final McApplicationAction other = (McApplicationAction) obj;
		return this.currentPane == null ? other.currentPane == null : this.currentPane.equals(other.currentPane);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// The labels differ from the getters called: "getTitle()" shows getTitleExpression and
		// "getVisualState()" shows getAppearance.
		sb.append("McApplicationAction [getNodeType()=").append(this.getNodeType());
		sb.append(", getName()=").append(this.getName());
		sb.append(", currentPane=").append(this.currentPane);
		sb.append(", getIcon()=").append(this.getIcon());
		sb.append(", getTitle()=").append(this.getTitleExpression());
		sb.append(", getVisualState()=").append(this.getAppearance());
		sb.append(']');
		return sb.toString();
	}

}
