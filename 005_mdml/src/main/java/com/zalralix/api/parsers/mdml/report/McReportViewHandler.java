/*
 * Builds the report view syntax tree from start and end callbacks, keeping nodes on the stack
 * inherited from McGenericHandler. Report views, control bars and queries are pushed as branch
 * nodes and arguments as leaf nodes. Each end callback pops its branch again, except that the
 * report view itself is popped only inside a conditional. getResult then reads the finished tree
 * back as the single remaining stack entry.
 */
package com.zalralix.api.parsers.mdml.report;

import com.zalralix.api.parsers.mdml.ast.MiActionArgument;
import com.zalralix.api.parsers.mdml.ast.MiReportControlBar;
import com.zalralix.api.parsers.mdml.ast.MiReportQuery;
import com.zalralix.api.parsers.mdml.ast.MiReportView;
import com.zalralix.api.parsers.mdml.ast.util.McAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.internal.McGenericHandler;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

public final class McReportViewHandler extends McGenericHandler<MiReportView> implements MiReportViewProcessor.MiHandler<MiReportView> {

	// ---------------------------------------------------------------------------------------------------------------
	// public interface
	// ---------------------------------------------------------------------------------------------------------------

	public static McReportViewHandler create() {
		return new McReportViewHandler();
	}

	// ---------------------------------------------------------------------------------------------------------------
	// private constructor
	// ---------------------------------------------------------------------------------------------------------------

	private McReportViewHandler() {
	}

	// ---------------------------------------------------------------------------------------------------------------
	// private helper methods
	// ---------------------------------------------------------------------------------------------------------------

	private MiOpt<MiReportView> wrapAsReportViewPtr(final MiAstNode node) {
		// Converts the stack entry to a typed report view through a visitor; any other node kind
		// raises an McError instead of returning none.
		return node.accept(new McAstVisitor<MiOpt<MiReportView>>() {

			@Override
			public MiOpt<MiReportView> defaultBehavior(final MiAstNode node) {
				throw McError.create("Unexpected AST node: " + node);
			}

			@Override
			public MiOpt<MiReportView> visitReportView(final MiReportView actions) {
				return McOpt.opt(actions);
			}
		});
	}

	@Override
	public MiOpt<MiReportView> getResult() {
		// A result exists only when exactly one node is left on the stack; an empty stack or
		// several open entries give none.
		if (size() == 1) {
			return wrapAsReportViewPtr(peek());
		}
		return McOpt.none();
	}

	@Override
	public void startReportView(final MiReportView reportView) {
		pushBranchNodeOnStack(reportView);
	}

	@Override
	public void endReportView() {
		// Outside a conditional the view stays on the stack, so after the walk it is the lone
		// entry getResult expects.
		if (isInConditional()) {
			pop();
		}
	}

	@Override
	public void startReportControlBar(final MiReportControlBar reportControlBar) {
		pushBranchNodeOnStack(reportControlBar);
	}

	@Override
	public void endReportControlBar() {
		// Names the node type that this end callback closes.
		popBranchNode(MeAstNodeType.REPORT_CONTROLBAR);
	}

	@Override
	public void startReportQuery(final MiReportQuery reportQuery) {
		pushBranchNodeOnStack(reportQuery);
	}

	@Override
	public void endReportQuery() {
		popBranchNode(MeAstNodeType.REPORT_QUERY);
	}

	@Override
	public void reportArgument(final MiActionArgument reportArgument) {
		pushLeafNodeOnStack(reportArgument);
	}

}
