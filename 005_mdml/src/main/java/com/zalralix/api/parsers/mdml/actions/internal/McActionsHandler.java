/*
 * Builds an action AST from the callbacks of an MiActionsTreeProcessor. Each start... callback,
 * and create, pushes a branch node that stays open. The matching end... callback pops it, naming
 * the MeAstNodeType the start pushed. Single-shot callbacks push leaf nodes. Stack handling and
 * result tracking come from McGenericHandler, and each callback here maps to exactly one push or
 * pop, so calls must nest the way the elements do.
 */
package com.zalralix.api.parsers.mdml.actions.internal;

import com.zalralix.api.parsers.mdml.ast.MiActionArgument;
import com.zalralix.api.parsers.mdml.ast.MiActionGroup;
import com.zalralix.api.parsers.mdml.ast.MiActionReference;
import com.zalralix.api.parsers.mdml.ast.MiActions;
import com.zalralix.api.parsers.mdml.ast.MiActionsOrder;
import com.zalralix.api.parsers.mdml.ast.MiAddAction;
import com.zalralix.api.parsers.mdml.ast.MiApplicationAction;
import com.zalralix.api.parsers.mdml.ast.MiCreateAction;
import com.zalralix.api.parsers.mdml.ast.MiDeleteAction;
import com.zalralix.api.parsers.mdml.ast.MiExclude;
import com.zalralix.api.parsers.mdml.ast.MiIndentAction;
import com.zalralix.api.parsers.mdml.ast.MiInsertAction;
import com.zalralix.api.parsers.mdml.ast.MiLinkAction;
import com.zalralix.api.parsers.mdml.ast.MiMoveAction;
import com.zalralix.api.parsers.mdml.ast.MiPrintAction;
import com.zalralix.api.parsers.mdml.ast.MiPrintThisAction;
import com.zalralix.api.parsers.mdml.ast.MiRefreshAction;
import com.zalralix.api.parsers.mdml.ast.MiReportAction;
import com.zalralix.api.parsers.mdml.ast.MiReportQuery;
import com.zalralix.api.parsers.mdml.ast.MiRevertAction;
import com.zalralix.api.parsers.mdml.ast.MiStandardActions;
import com.zalralix.api.parsers.mdml.ast.MiUpdateAction;
import com.zalralix.api.parsers.mdml.ast.MiUrl;
import com.zalralix.api.parsers.mdml.ast.MiUrlQuery;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.internal.McGenericHandler;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

public final class McActionsHandler extends McGenericHandler<MiAstNode> implements MiActionsTreeProcessor.MiHandler<MiAstNode> {

	// Creating instances

	public static McActionsHandler create() {
		// Instances are only made here; the stack lives in the inherited state, so each tree walk
		// needs its own handler.
		return new McActionsHandler();
	}

	// Implementation of Handler interface

	@Override
	public MiOpt<MiAstNode> getResult() {
		// The result is available only once the stack is empty again. For example, after
		// startActions without endActions this returns none, while after endActions it returns the
		// last node parsed.
		if(isEmpty()) {
			return getLastParsed();
		}
		return McOpt.none();
	}

	// Implementation of Actions

	@Override
	public void startActions(final MiActions actions) {
		// Opens the ACTIONS branch; endActions must close it before getResult can return it.
		pushBranchNodeOnStack(actions);
	}

	@Override
	public void endActions() {
		popBranchNode(MeAstNodeType.ACTIONS);
	}

	@Override
	public void startExclude(final MiExclude exclude) {
		// EXCLUDE is a branch like ACTIONS, closed by endExclude.
		pushBranchNodeOnStack(exclude);
	}

	@Override
	public void endExclude() {
		popBranchNode(MeAstNodeType.EXCLUDE);
	}

	@Override
	public void startActionsOrder(final MiActionsOrder actionsOrder) {
		pushBranchNodeOnStack(actionsOrder);
	}

	@Override
	public void endActionsOrder() {
		popBranchNode(MeAstNodeType.ACTIONS_ORDER);
	}

	@Override
	public void standardActions(final MiStandardActions standardActions) {
		// Leaf: standardActions has no end callback, so nothing is popped for it.
		pushLeafNodeOnStack(standardActions);
	}

	@Override
	public void startActionGroup(final MiActionGroup actionGroup) {
		pushBranchNodeOnStack(actionGroup);
	}

	@Override
	public void endActionGroup() {
		popBranchNode(MeAstNodeType.ACTION_GROUP);
	}

	@Override
	public void startAction(final MiApplicationAction applicationAction) {
		pushBranchNodeOnStack(applicationAction);
	}

	@Override
	public void endAction() {
		popBranchNode(MeAstNodeType.APPLICATION_ACTION);
	}

	@Override
	public void actionReference(final MiActionReference actionReference) {
		// A reference is a leaf and never holds children.
		pushLeafNodeOnStack(actionReference);
	}

	@Override
	public void create(final MiCreateAction createAction) {
		// Although it lacks a start prefix, create opens a CREATE_ACTION branch that endCreate
		// must close.
		pushBranchNodeOnStack(createAction);
	}

	@Override
	public void endCreate() {
		popBranchNode(MeAstNodeType.CREATE_ACTION);
	}

	@Override
	public void insert(final MiInsertAction insertAction) {
		// Insert, append, delete, indent, move, print and printThis each push a leaf with no
		// matching end call.
		pushLeafNodeOnStack(insertAction);
	}

	@Override
	public void append(final MiAddAction addAction) {
		pushLeafNodeOnStack(addAction);
	}

	@Override
	public void delete(final MiDeleteAction deleteAction) {
		pushLeafNodeOnStack(deleteAction);
	}

	@Override
	public void indent(final MiIndentAction indentAction) {
		pushLeafNodeOnStack(indentAction);
	}

	@Override
	public void move(final MiMoveAction moveAction) {
		pushLeafNodeOnStack(moveAction);
	}

	@Override
	public void print(final MiPrintAction printAction) {
		pushLeafNodeOnStack(printAction);
	}

	@Override
	public void printThis(final MiPrintThisAction printThisAction) {
		pushLeafNodeOnStack(printThisAction);
	}

	@Override
	public void startReport(final MiReportAction reportAction) {
		pushBranchNodeOnStack(reportAction);
	}

	@Override
	public void endReport() {
		popBranchNode(MeAstNodeType.REPORT_ACTION);
	}

	@Override
	public void startReportQuery(final MiReportQuery reportQuery) {
		// A report query branch opens inside a report branch and must close before endReport.
		pushBranchNodeOnStack(reportQuery);
	}

	@Override
	public void endReportQuery() {
		popBranchNode(MeAstNodeType.REPORT_QUERY);
	}

	@Override
	public void actionArgument(final MiActionArgument reportArgument) {
		// Leaf for an argument node, pushed under whichever branch is open.
		pushLeafNodeOnStack(reportArgument);
	}

	@Override
	public void refresh(final MiRefreshAction refreshAction) {
		pushLeafNodeOnStack(refreshAction);
	}

	@Override
	public void revert(final MiRevertAction revertAction) {
		pushLeafNodeOnStack(revertAction);
	}

	@Override
	public void update(final MiUpdateAction updateAction) {
		pushLeafNodeOnStack(updateAction);
	}

	@Override
	public void startLink(final MiLinkAction linkAction) {
		// Link opens a branch that can contain a URL branch, which in turn can hold urlQuery
		// leaves.
		pushBranchNodeOnStack(linkAction);
	}

	@Override
	public void endLink() {
		popBranchNode(MeAstNodeType.LINK_ACTION);
	}

	@Override
	public void startUrl(final MiUrl url) {
		pushBranchNodeOnStack(url);
	}

	@Override
	public void endUrl() {
		popBranchNode(MeAstNodeType.URL);
	}

	@Override
	public void urlQuery(final MiUrlQuery urlQuery) {
		// Leaf: query nodes close immediately under the open URL branch.
		pushLeafNodeOnStack(urlQuery);
	}

	// Private Implementation

	private McActionsHandler() {}

}
