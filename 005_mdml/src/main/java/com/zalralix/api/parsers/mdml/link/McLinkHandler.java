/*
 * Collects link parsing events into an AST whose root must be a link node. Link, waypoint, target,
 * focus and override nodes open scopes on the inherited stack, and each end call checks that the
 * popped node has the expected type. Restriction and match nodes are only added as children. A
 * result is available only once every opened scope has been closed.
 */
package com.zalralix.api.parsers.mdml.link;

import com.zalralix.api.parsers.mdml.ast.MiFocus;
import com.zalralix.api.parsers.mdml.ast.MiLink;
import com.zalralix.api.parsers.mdml.ast.MiLinkPathItem;
import com.zalralix.api.parsers.mdml.ast.MiMatch;
import com.zalralix.api.parsers.mdml.ast.MiOverride;
import com.zalralix.api.parsers.mdml.ast.MiRestriction;
import com.zalralix.api.parsers.mdml.ast.util.McAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.internal.McGenericHandler;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

public final class McLinkHandler extends McGenericHandler<MiLink> implements MiLinkProcessor.MiHandler<MiLink> {

	/* Instance */

	public static McLinkHandler create() { return new McLinkHandler(); }

	private McLinkHandler() {
		super();
	}

	/**
	 * Dispatches through a visitor so that only a link node passes; any other node at the root
	 * raises an error instead of yielding an empty result.
	 */
	private MiOpt<MiLink> wrapAsLinkPtr(final MiAstNode node) {
		return node.accept(new McAstVisitor<MiOpt<MiLink>>() {

			@Override
			public MiOpt<MiLink> defaultBehavior(final MiAstNode node) { throw McError.create("Unexpected AST node: " + node); }

			@Override
			public MiOpt<MiLink> visitLink(final MiLink link) { return McOpt.opt(link); }

		});
	}

	@Override
	public MiOpt<MiLink> getResult() {
		// A non-empty stack means an unclosed scope, so none is returned, and an empty stack with
		// nothing parsed also gives none through flatMap. Example: after startLink, startWaypoint,
		// endWaypoint and endLink, the stack is empty and the last popped node is the link.
		if (this.isEmpty()) {
			return this.getLastParsed().flatMap(this::wrapAsLinkPtr);
		} else {
			return McOpt.none();
		}
	}

	@Override
	public void startLink(final MiLink link) { this.pushBranchNodeOnStack(link); }

	@Override
	public void endLink() { this.popBranchNode(MeAstNodeType.LINK); }

	@Override
	public void startWaypoint(final MiLinkPathItem.MiWaypoint waypoint) { this.pushBranchNodeOnStack(waypoint); }

	@Override
	public void endWaypoint() { this.popBranchNode(MeAstNodeType.LINK_WAYPOINT); }

	@Override
	public void startTarget(final MiLinkPathItem.MiTarget target) { this.pushBranchNodeOnStack(target); }

	@Override
	public void endTarget() { this.popBranchNode(MeAstNodeType.LINK_TARGET); }

	@Override
	public void startRestriction(final MiRestriction restriction) { this.pushLeafNodeOnStack(restriction); }

	@Override
	public void startFocus(final MiFocus focus) { this.pushBranchNodeOnStack(focus); }

	@Override
	public void endFocus() { this.popBranchNode(MeAstNodeType.LINK_FOCUS); }

	@Override
	public void startMatch(final MiMatch match) { this.pushLeafNodeOnStack(match); }

	@Override
	public void startOverride(final MiOverride<MiLink> override) { this.pushBranchNodeOnStack(override); }

	@Override
	public void endOverride() { this.popBranchNode(MeAstNodeType.LINK_OVERRIDE); }

}
