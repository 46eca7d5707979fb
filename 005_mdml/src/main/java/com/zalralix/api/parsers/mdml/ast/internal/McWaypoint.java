package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.parsers.mdml.ast.MiLinkPathItem;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.util.MiKey;

/*
 * relative to at least one parent node in the path, e.g. ( paneName )
 * variation of a path item, may be repeated 0..n times
 * MLinkWaypoint: m_paneName .
 */
public class McWaypoint extends McLinkPathItem implements MiLinkPathItem.MiWaypoint {

	/**
	 * Uses the single-key parent constructor, so unlike McTarget no paneField is set and toString
	 * prints only paneName.
	 */
	McWaypoint(MiKey paneName) {
		super(MeAstNodeType.LINK_WAYPOINT, paneName);
	}

	@Override
	public <T> T accept(MiAstVisitor<T> visitor) {
		return visitor.visitWaypoint(this);
	}

	@Override
	public void acceptVoid(MiAstVoidVisitor visitor) {
		visitor.visitWaypoint(this);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McWaypoint [");
		sb.append("paneName=").append(this.paneName);
		sb.append("]");
		return sb.toString();
	}

}
