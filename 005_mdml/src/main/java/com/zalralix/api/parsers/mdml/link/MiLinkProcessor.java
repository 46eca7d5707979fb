/*
 * Defines the callback contract through which the link processor reports the nodes it builds.
 * Links, waypoints, targets, focus and overrides arrive as start/end pairs that bracket nested
 * content, while restrictions and matches arrive only as a single start call.
 */
package com.zalralix.api.parsers.mdml.link;

import com.zalralix.api.parsers.mdml.ast.MiFocus;
import com.zalralix.api.parsers.mdml.ast.MiLink;
import com.zalralix.api.parsers.mdml.ast.MiLinkPathItem;
import com.zalralix.api.parsers.mdml.ast.MiMatch;
import com.zalralix.api.parsers.mdml.ast.MiOverride;
import com.zalralix.api.parsers.mdml.ast.MiRestriction;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.internal.MiConditionalHandler;
import com.zalralix.api.parsers.mdml.internal.MiConditionalTreeProcessor;

import jaxb.mdml.structure.XiLink;

public interface MiLinkProcessor extends MiConditionalTreeProcessor<XiLink, MiLink, MiLinkProcessor.MiHandler<MiLink>> {

	/**
	 * T is the node type for the inherited conditional callbacks, and the processor fixes it to
	 * MiLink.
	 */
	public interface MiHandler<T extends MiAstNode> extends MiConditionalHandler<T> {
		void startLink(MiLink link);

		void endLink();

		void startWaypoint(MiLinkPathItem.MiWaypoint waypoint);

		void endWaypoint();

		void startTarget(MiLinkPathItem.MiTarget target);

		void endTarget();

		void startRestriction(MiRestriction restriction);

		void startFocus(MiFocus focus);

		void endFocus();

		void startMatch(MiMatch match);

		/**
		 * Overrides are always typed for links here, whatever T is.
		 */
		void startOverride(MiOverride<MiLink> overrideNode);

		void endOverride();
	}

}
