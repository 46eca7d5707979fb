/*
 * AST node for a browser widget view, keyed by its source view id, with the arguments node as a
 * child. accept and acceptVoid dispatch to the visitor without walking the children. Equality
 * extends the McAstNode check with source, so views with the same children but different sources
 * are unequal.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.parsers.mdml.ast.MiBrowserWidgetView;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.util.MiKey;

/**
 * Widget view of a browser: the source view id; its arguments node is a child.
 */
final class McBrowserWidgetView extends McAstNode implements MiBrowserWidgetView {

	private final MiKey source;

	McBrowserWidgetView(final MiKey source) {
		super(MeAstNodeType.BROWSER_WIDGET_VIEW);
		this.source = source;
	}

	@Override
	public MiKey getSource() {
		return this.source;
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitBrowserWidgetView(this);
	}

	/**
	 * The void visitor spells the hook visitBowserWidgetView.
	 */
	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitBowserWidgetView(this);
	}

	@Override
	public int hashCode() {
		// A null source contributes 0; for example, a base hash of 5 with a null source gives 31*5
		// = 155.
		return 31 * super.hashCode() + (this.source == null ? 0 : this.source.hashCode());
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// Reached only after super.equals has matched the class, node type and children.
		final McBrowserWidgetView other = (McBrowserWidgetView) obj;
		return this.source == null ? other.source == null : this.source.equals(other.source);
	}

	@Override
	public String toString() {
		return "McBrowserWidgetView [source=" + this.source + ", getChildren()=" + this.getChildren() + "]";
	}

}
