/*
 * Base for actions tied to a standard pane action: it passes the node type and attributes to
 * McAbstractAction and keeps the MeStandardPaneAction, which only toString reads here.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.panevalue.MeStandardPaneAction;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;

abstract class McAbstractStandardAction extends McAbstractAction implements MiBaseAction {

	private final MeStandardPaneAction action;

	McAbstractStandardAction(MeAstNodeType nodeType,
			MiBaseAction attributes,
			MeStandardPaneAction action) {
		super(nodeType, attributes);
		this.action = action;
	}

	@Override
	public String toString() {
		return "McAbstractStandardAction [MeStandardPaneAction=" + this.action + "]";
	}
}
