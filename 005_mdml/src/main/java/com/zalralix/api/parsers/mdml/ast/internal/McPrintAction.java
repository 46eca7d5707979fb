/*
 * Models a print action in the parsed tree: the superclass gets the node type and the fixed pane
 * action PRINT, and this class adds the layout name. Visitors reach it through visitPrintAction,
 * and equality adds the layout, null included, to the superclass comparison.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.panevalue.MeStandardPaneAction;
import com.zalralix.api.dialog.MiLayoutName;
import com.zalralix.api.parsers.mdml.ast.MiPrintAction;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;

/**
 * Print action node bound to pane action PRINT. Besides the shared action attributes it holds the
 * layout to print, exposed through getLayout.
 */
final class McPrintAction extends McAbstractStandardAction implements MiPrintAction {

	/**
	 * May be null; hashCode, equals and toString all allow for that.
	 */
	private final MiLayoutName layout;

	McPrintAction(final MiBaseAction actionAttributes, final MiLayoutName layout) {
		// The pane action is fixed here, so callers pass only the shared attributes and the
		// layout.
		super(MeAstNodeType.PRINT_ACTION, actionAttributes, MeStandardPaneAction.PRINT);
		this.layout = layout;
	}

	@Override
	public MiLayoutName getLayout() {
		return this.layout;
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitPrintAction(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitPrintAction(this);
	}

	@Override
	public int hashCode() {
		// Folds the layout into the superclass hash with the usual factor 31; a null layout adds
		// 0.
		return 31 * super.hashCode() + (this.layout == null ? 0 : this.layout.hashCode());
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// The cast relies on super.equals having returned false for an object of another class.
		final McPrintAction other = (McPrintAction) obj;
		return this.layout == null ? other.layout == null : this.layout.equals(other.layout);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McPrintAction [");
		sb.append("getNodeType()=").append(this.getNodeType());
		sb.append(", layout=").append(this.layout);
		sb.append(", getIcon()=").append(this.getIcon());
		sb.append(", getTitle()=").append(this.getTitleExpression());
		sb.append(", getToolTip()=").append(this.getToolTipExpression());
		sb.append(", getVisualState()=").append(this.getAppearance());
		sb.append("]");
		return sb.toString();
	}

}
