package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.parsers.mdml.ast.MiLinkPathItem;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.util.MiKey;

/*
 * ( paneName : m_waypoint = paneField )
 * variation of a path item, but appears once at the end of the link path
 * MLinkTarget : m_paneName [ "." m_json | fieldName ] .
 */
public class McTarget extends McLinkPathItem implements MiLinkPathItem.MiTarget {

	/**
	 * Package-private, so only this package builds targets although the class is public and not
	 * final. paneName and paneField are inherited from McLinkPathItem.
	 */
	McTarget(MiKey paneName, MiKey paneField) {
		super(MeAstNodeType.LINK_TARGET, paneName, paneField);
	}

	@Override
	public <T> T accept(MiAstVisitor<T> visitor) {
		return visitor.visitTarget(this);
	}

	@Override
	public void acceptVoid(MiAstVoidVisitor visitor) {
		visitor.visitTarget(this);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McTarget [");
		sb.append("paneName=").append(this.paneName);
		sb.append(", paneField=").append(this.paneField);
		sb.append("]");
		return sb.toString();
	}

}
