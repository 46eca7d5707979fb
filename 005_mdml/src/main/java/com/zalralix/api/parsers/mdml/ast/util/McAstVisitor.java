/*
 * Base for visitors over the mdml syntax tree that produce a value of type T for each node. A
 * subclass implements defaultBehavior and overrides only the visits it treats specially. Each
 * non-trigger node whose visit is not overridden reaches defaultBehavior. The five trigger visits
 * are the exception: they return null without reaching defaultBehavior. traverseChildren lets a
 * visit method send each direct child back through this same visitor and gather the results, so
 * deeper levels are reached only when the visits for those children call traverseChildren in turn.
 */
package com.zalralix.api.parsers.mdml.ast.util;

import com.zalralix.api.parsers.mdml.ast.MiActionArgument;
import com.zalralix.api.parsers.mdml.ast.MiActionGroup;
import com.zalralix.api.parsers.mdml.ast.MiActionReference;
import com.zalralix.api.parsers.mdml.ast.MiActions;
import com.zalralix.api.parsers.mdml.ast.MiActionsOrder;
import com.zalralix.api.parsers.mdml.ast.MiAddAction;
import com.zalralix.api.parsers.mdml.ast.MiApplicationAction;
import com.zalralix.api.parsers.mdml.ast.MiArgument;
import com.zalralix.api.parsers.mdml.ast.MiArguments;
import com.zalralix.api.parsers.mdml.ast.MiBrowserControlBar;
import com.zalralix.api.parsers.mdml.ast.MiBrowserView;
import com.zalralix.api.parsers.mdml.ast.MiBrowserWidgetView;
import com.zalralix.api.parsers.mdml.ast.MiConditional;
import com.zalralix.api.parsers.mdml.ast.MiConditionalBranch;
import com.zalralix.api.parsers.mdml.ast.MiCreateAction;
import com.zalralix.api.parsers.mdml.ast.MiDeleteAction;
import com.zalralix.api.parsers.mdml.ast.MiExclude;
import com.zalralix.api.parsers.mdml.ast.MiFocus;
import com.zalralix.api.parsers.mdml.ast.MiIndentAction;
import com.zalralix.api.parsers.mdml.ast.MiInsertAction;
import com.zalralix.api.parsers.mdml.ast.MiLink;
import com.zalralix.api.parsers.mdml.ast.MiLinkAction;
import com.zalralix.api.parsers.mdml.ast.MiLinkPathItem;
import com.zalralix.api.parsers.mdml.ast.MiMatch;
import com.zalralix.api.parsers.mdml.ast.MiMoveAction;
import com.zalralix.api.parsers.mdml.ast.MiOverride;
import com.zalralix.api.parsers.mdml.ast.MiPrintAction;
import com.zalralix.api.parsers.mdml.ast.MiPrintThisAction;
import com.zalralix.api.parsers.mdml.ast.MiRefreshAction;
import com.zalralix.api.parsers.mdml.ast.MiReportAction;
import com.zalralix.api.parsers.mdml.ast.MiReportControlBar;
import com.zalralix.api.parsers.mdml.ast.MiReportQuery;
import com.zalralix.api.parsers.mdml.ast.MiReportView;
import com.zalralix.api.parsers.mdml.ast.MiRestriction;
import com.zalralix.api.parsers.mdml.ast.MiRevertAction;
import com.zalralix.api.parsers.mdml.ast.MiStandardActions;
import com.zalralix.api.parsers.mdml.ast.MiTrigger;
import com.zalralix.api.parsers.mdml.ast.MiTriggerAssignment;
import com.zalralix.api.parsers.mdml.ast.MiTriggerError;
import com.zalralix.api.parsers.mdml.ast.MiTriggerRefresh;
import com.zalralix.api.parsers.mdml.ast.MiTriggerValidation;
import com.zalralix.api.parsers.mdml.ast.MiUpdateAction;
import com.zalralix.api.parsers.mdml.ast.MiUrl;
import com.zalralix.api.parsers.mdml.ast.MiUrlQuery;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

/**
 * Utility class that simplifies creating visitors that return something
 */
public abstract class McAstVisitor<T> implements MiAstVisitor<T> {
	/**
	 * Traverses all the children of the given node by activating all their accept methods
	 * @param parent the parent node
	 * @return list of results from the accept methods
	 */
	public MiList<T> traverseChildren(MiAstNode parent)
	{
		// A fresh list is built on each call, so results from separate traversals stay apart; a
		// node with no children yields an empty list.
		MiList<T> results = McTypeSafe.createArrayList();
		// Children are visited in the order getChildren returns them, and each child's accept
		// picks the visit method for its own type, which is how calls reach a subclass's
		// overrides.
		for (MiAstNode node : parent.getChildren()) {
			// Every result is added, null included, so the list has exactly one entry per child at
			// the same position; for example, three children whose middle visit returns null give
			// [a, null, c].
			results.add(node.accept(this));
		}
		return results;
	}

	/**
	 * Default behavior used if the visitor is not implemented.
	 *
	 * Default behavior for any visit visitor must be explicitly defined by this method.
	 * @return the result
	 */
	public abstract T defaultBehavior(MiAstNode node);

	/**
	 * Each non-trigger visit from here down forwards the node unchanged to defaultBehavior, so
	 * defaultBehavior alone gives a uniform fallback, and overriding one visit replaces it for
	 * that node kind only.
	 */
	@Override
	public T visitActionGroup(MiActionGroup actionGroup) {
		return defaultBehavior(actionGroup);
	}

	@Override
	public T visitActions(MiActions actions) {
		return defaultBehavior(actions);
	}

	@Override
	public T visitActionsOrder(MiActionsOrder actionsOrder) {
		return defaultBehavior(actionsOrder);
	}

	@Override
	public T visitActionReference(MiActionReference actionReference) {
		return defaultBehavior(actionReference);
	}

	@Override
	public T visitApplicationAction(MiApplicationAction applicationAction) {
		return defaultBehavior(applicationAction);
	}

	@Override
	public T visitConditional(MiConditional conditional) {
		return defaultBehavior(conditional);
	}

	@Override
	public T visitConditionalBranch(MiConditionalBranch conditionalBranch) {
		return defaultBehavior(conditionalBranch);
	}

	@Override
	public T visitCreateAction(MiCreateAction createAction) {
		return defaultBehavior(createAction);
	}

	@Override
	public T visitInsertAction(MiInsertAction insertAction) {
		return defaultBehavior(insertAction);
	}

	@Override
	public T visitAddAction(MiAddAction addAction) {
		return defaultBehavior(addAction);
	}

	@Override
	public T visitDeleteAction(MiDeleteAction deleteAction) {
		return defaultBehavior(deleteAction);
	}

	@Override
	public T visitExclude(MiExclude exclude) {
		return defaultBehavior(exclude);
	}

	@Override
	public T visitIndentAction(MiIndentAction indentAction) {
		return defaultBehavior(indentAction);
	}

	@Override
	public T visitMoveAction(MiMoveAction moveAction) {
		return defaultBehavior(moveAction);
	}

	@Override
	public T visitPrintAction(MiPrintAction printAction) {
		return defaultBehavior(printAction);
	}

	@Override
	public T visitPrintThisAction(MiPrintThisAction printThisAction) {
		return defaultBehavior(printThisAction);
	}

	@Override
	public T visitReportAction(MiReportAction reportAction) {
		return defaultBehavior(reportAction);
	}

	@Override
	public T visitReportView(MiReportView reportView) {
		return defaultBehavior(reportView);
	}

	@Override
	public T visitReportControlBar(MiReportControlBar reportControlBar) {
		return defaultBehavior(reportControlBar);
	}

	@Override
	public T visitReportQuery(MiReportQuery reportQuery) {
		return defaultBehavior(reportQuery);
	}

	/**
	 * Receives MiActionArgument nodes under the name visitReportArgument, which is the name a
	 * subclass must override to handle action arguments.
	 */
	@Override
	public T visitReportArgument(MiActionArgument reportArgument) {
		return defaultBehavior(reportArgument);
	}

	@Override
	public T visitRefreshAction(MiRefreshAction refreshAction) {
		return defaultBehavior(refreshAction);
	}

	@Override
	public T visitRevertAction(MiRevertAction revertAction) {
		return defaultBehavior(revertAction);
	}

	@Override
	public T visitStandardActions(MiStandardActions standardActions) {
		return defaultBehavior(standardActions);
	}

	@Override
	public T visitUpdateAction(MiUpdateAction updateAction) {
		return defaultBehavior(updateAction);
	}

	@Override
	public T visitLinkAction(MiLinkAction linkAction) {
		return defaultBehavior(linkAction);
	}

	@Override
	public T visitBrowserView(MiBrowserView browserView) {
		return defaultBehavior(browserView);
	}

	@Override
	public T visitBrowserControlBar(MiBrowserControlBar browserControlBar) {
		return defaultBehavior(browserControlBar);
	}

	@Override
	public T visitBrowserWidgetView(MiBrowserWidgetView browserWidgetView) {
		return defaultBehavior(browserWidgetView);
	}

	@Override
	public T visitArguments(MiArguments arguments) {
		return defaultBehavior(arguments);
	}

	@Override
	public T visitArgument(MiArgument argument) {
		return defaultBehavior(argument);
	}

	@Override
	public T visitUrl(MiUrl url) {
		return defaultBehavior(url);
	}

	@Override
	public T visitUrlQuery(MiUrlQuery urlQuery) {
		return defaultBehavior(urlQuery);
	}

	@Override
	public T visitLink(MiLink link) {
		return defaultBehavior(link);
	}

	/**
	 * The override wrapper around a link is handed to defaultBehavior as a node in its own right;
	 * the wrapped link is not visited by this default.
	 */
	@Override
	public T visitLinkOverride(MiOverride<MiLink> node) {
		return defaultBehavior(node);
	}

	/**
	 * Waypoint and target are the nested path-item types of MiLinkPathItem and get separate
	 * visits, so each can be handled on its own.
	 */
	@Override
	public T visitWaypoint(MiLinkPathItem.MiWaypoint waypoint) {
		return defaultBehavior(waypoint);
	}

	@Override
	public T visitTarget(MiLinkPathItem.MiTarget target) {
		return defaultBehavior(target);
	}

	@Override
	public T visitRestriction(MiRestriction restriction) {
		return defaultBehavior(restriction);
	}

	@Override
	public T visitFocus(MiFocus focus) {
		return defaultBehavior(focus);
	}

	@Override
	public T visitMatch(MiMatch match) {
		return defaultBehavior(match);
	}

	/**
	 * Unlike every visit above, this one and the four trigger visits after it return null instead
	 * of calling defaultBehavior, so a defaultBehavior meant to cover all nodes never sees
	 * triggers, and a subclass that needs a value for them must override these methods.
	 */
	@Override
	public T visitTrigger(MiTrigger trigger) {
		return null;
	}

	/**
	 * Named visitTriggerAssign here, while its node type is MiTriggerAssignment; overriding code
	 * must use this exact name.
	 */
	@Override
	public T visitTriggerAssign(MiTriggerAssignment assignment) {
		return null;
	}

	@Override
	public T visitTriggerValidation(MiTriggerValidation validation) {
		return null;
	}

	@Override
	public T visitTriggerError(MiTriggerError error) {
		return null;
	}

	@Override
	public T visitTriggerRefresh(MiTriggerRefresh refresh) {
		// A null result for T means callers that collect results, such as traverseChildren, must
		// cope with null entries.
		return null;
	}
}
