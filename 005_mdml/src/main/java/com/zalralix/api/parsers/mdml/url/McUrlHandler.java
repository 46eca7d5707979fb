/*
 * Builds the AST for a URL definition from start and end callbacks, using the node stack inherited
 * from McGenericHandler. URL and query nodes are pushed as branch nodes, and each query is popped
 * again at its end. The finished URL is read back once only one node remains.
 */
package com.zalralix.api.parsers.mdml.url;

import com.zalralix.api.parsers.mdml.ast.MiUrl;
import com.zalralix.api.parsers.mdml.ast.MiUrlQuery;
import com.zalralix.api.parsers.mdml.ast.util.McAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.internal.McGenericHandler;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

public final class McUrlHandler extends McGenericHandler<MiUrl> implements MiUrlProcessor.MiHandler<MiUrl> {

	public static McUrlHandler create() {
		return new McUrlHandler();
	}

	private McUrlHandler() {
	}

	private MiOpt<MiUrl> wrapAsUrlPtr(MiAstNode node) {
		return node.accept(new McAstVisitor<MiOpt<MiUrl>>() {

			@Override
			public MiOpt<MiUrl> defaultBehavior(MiAstNode node) {
				throw McError.create("Unexpected AST node: " + node);
			}

			@Override
			public MiOpt<MiUrl> visitUrl(MiUrl urlNode) {
				return McOpt.opt(urlNode);
			}

		});
	}

	@Override
	public MiOpt<MiUrl> getResult() {
		// A result exists only when exactly one node is left. An empty stack or leftover unclosed
		// nodes give none rather than a partial tree.
		if(size() == 1) {
			return this.wrapAsUrlPtr(peek());
		}
		return McOpt.none();
	}

	@Override
	public void startUrl(MiUrl urlNode) {
		pushBranchNodeOnStack(urlNode);
	}

	@Override
	public void endUrl() {
		// Outside a conditional, the URL node stays on the stack so that getResult can return it.
		if(isInConditional()) {
			pop();
		}
	}

	@Override
	public void startUrlQuery(MiUrlQuery urlQueryNode) {
		pushBranchNodeOnStack(urlQueryNode);
	}

	@Override
	public void endUrlQuery() {
		popBranchNode(MeAstNodeType.URL_QUERY);
	}

}
