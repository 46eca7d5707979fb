/*
 * Pane-keyed link path item with two subtypes: MiWaypoint adds nothing, while MiTarget also names
 * a target pane field.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.util.MiKey;

public interface MiLinkPathItem extends MiAstNode {

	public interface MiWaypoint extends MiLinkPathItem {

	}

	public interface MiTarget extends MiLinkPathItem {

		public MiKey getTargetPaneField();

	}

	public MiKey getPaneName();

}
