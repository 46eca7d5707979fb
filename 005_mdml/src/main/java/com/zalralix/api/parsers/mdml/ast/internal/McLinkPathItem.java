package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.parsers.mdml.ast.MiLinkPathItem;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

/**
 * Base of the link path items (waypoints and the target). A waypoint has only a pane name; its pane
 * field is the undefined key.
 */
public abstract class McLinkPathItem extends McAstNode implements MiLinkPathItem {

	protected final MiKey paneName;
	protected final MiKey paneField;

	McLinkPathItem(final MeAstNodeType nodeType, final MiKey paneName) {
		this(nodeType, paneName, McKey.undefined());
	}

	McLinkPathItem(final MeAstNodeType nodeType, final MiKey paneName, final MiKey paneField) {
		super(nodeType);
		this.paneName = paneName;
		this.paneField = paneField;
	}

	@Override
	public MiKey getPaneName() {
		return this.paneName;
	}

	/**
	 * The target's pane field, or the undefined key for a waypoint. McLinkPath ends the chain with
	 * it.
	 */
	public MiKey getTargetPaneField() {
		return this.paneField;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (this.paneName == null ? 0 : this.paneName.hashCode());
		result = prime * result + (this.paneField == null ? 0 : this.paneField.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		final McLinkPathItem other = (McLinkPathItem) obj;
		if (this.paneName == null ? other.paneName != null : !this.paneName.equals(other.paneName)) {
			return false;
		}
		return this.paneField == null ? other.paneField == null : this.paneField.equals(other.paneField);
	}

}
