/*
 * Represents a parsed link action. It keeps an optional URL attribute from construction and,
 * separately, the URL node found among its children. addChild inspects each incoming child before
 * passing it to the base node, so getUrlElement reflects the URL children added so far. Its model
 * name comes from the LINK standard pane action.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.panevalue.MeStandardPaneAction;
import com.zalralix.api.parsers.mdml.ast.MiLinkAction;
import com.zalralix.api.parsers.mdml.ast.MiUrl;
import com.zalralix.api.parsers.mdml.ast.util.McAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;
import com.zalralix.api.parsers.mdml.ast.util.MiUrlAttribute;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

final class McLinkAction extends McAbstractAction implements MiLinkAction {

	private final MiOpt<MiUrlAttribute> url;
	/**
	 * Empty until a URL child is added; when several URL children are added, the last one wins.
	 */
	private MiOpt<MiUrl> urlElement = McOpt.none();

	McLinkAction(final MiBaseAction actionAttributes, final MiOpt<MiUrlAttribute> url) {
		super(MeAstNodeType.LINK_ACTION, actionAttributes);
		this.url = url;
	}

	@Override
	public MiKey getModelName() {
		return MeStandardPaneAction.LINK.getModelName();
	}

	@Override
	public MiOpt<MiUrlAttribute> getUrl() {
		return this.url;
	}

	@Override
	public MiOpt<MiUrl> getUrlElement() {
		return this.urlElement;
	}

	@Override
	public void addChild(final MiAstNode child) {
		// The anonymous visitor ignores every node kind except URL nodes, so other children are
		// only stored by the base class.
		child.acceptVoid(new McAstVoidVisitor() {

			@Override
			public void defaultBehaviour(final MiAstNode node) {
				// intentionally empty
			}

			@Override
			public void visitUrl(@SuppressWarnings("hiding") final MiUrl urlNode) {
				McLinkAction.this.urlElement = McOpt.opt(urlNode);
			}

		});
		super.addChild(child);
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitLinkAction(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitLinkAction(this);
	}

}
