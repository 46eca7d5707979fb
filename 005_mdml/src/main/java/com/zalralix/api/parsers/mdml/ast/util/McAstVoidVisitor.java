/*
 * Base for visitors over the mdml syntax tree that act only through side effects. A subclass
 * implements defaultBehaviour and overrides just the visit methods for node kinds it treats
 * specially. Every visit method here, the five trigger visits included, forwards its node to
 * defaultBehaviour, so the fallback covers every node kind declared below. traverseChildren sends
 * each direct child back through this visitor via acceptVoid; deeper levels are reached only if
 * the visits for those children call traverseChildren again.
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

/**
 * Utility class that simplifies creating visitors that do not return anything
 */
public abstract class McAstVoidVisitor implements MiAstVoidVisitor {
	/**
	 * Traverses all the children of the given node by activating all their acceptVoid methods
	 * @param parent the parent node
	 */
	public void traverseChildren(MiAstNode parent)
	{
		// Children are processed in getChildren order and nothing is collected, so any outcome
		// must be kept as state in the subclass; a childless node does nothing.
		for (MiAstNode node : parent.getChildren()) {
			// acceptVoid selects the visit method matching the child's type, which is how a
			// subclass's overrides are reached without any type test here.
			node.acceptVoid(this);
		}
	}

	/**
	 * Default behavior used if the visitor is not implemented.
	 *
	 * Default behavior for any visit visitor must be explicitly defined by this method.
	 */
	abstract public void defaultBehaviour(MiAstNode node);

	/**
	 * From here on each visit is a single call to defaultBehaviour with the node as received. The
	 * fallback is spelled defaultBehaviour here, unlike defaultBehavior in the value-returning
	 * visitor, so a subclass must implement the name matching the base it extends.
	 */
	@Override
	public void visitActionGroup(MiActionGroup actionGroup) {
		defaultBehaviour(actionGroup);
	}

	@Override
	public void visitActions(MiActions actions) {
		defaultBehaviour(actions);
	}

	@Override
	public void visitActionsOrder(MiActionsOrder actionsOrder) {
		defaultBehaviour(actionsOrder);
	}

	@Override
	public void visitActionReference(MiActionReference actionReference) {
		defaultBehaviour(actionReference);
	}

	@Override
	public void visitApplicationAction(MiApplicationAction applicationAction) {
		defaultBehaviour(applicationAction);
	}

	@Override
	public void visitCreateAction(MiCreateAction createAction) {
		defaultBehaviour(createAction);
	}

	@Override
	public void visitInsertAction(MiInsertAction insertAction) {
		defaultBehaviour(insertAction);
	}

	@Override
	public void visitAddAction(MiAddAction addAction) {
		defaultBehaviour(addAction);
	}

	@Override
	public void visitDeleteAction(MiDeleteAction deleteAction) {
		defaultBehaviour(deleteAction);
	}

	@Override
	public void visitExclude(MiExclude exclude) {
		defaultBehaviour(exclude);
	}

	@Override
	public void visitIndentAction(MiIndentAction indentAction) {
		defaultBehaviour(indentAction);
	}

	@Override
	public void visitMoveAction(MiMoveAction moveAction) {
		defaultBehaviour(moveAction);
	}

	@Override
	public void visitPrintAction(MiPrintAction printAction) {
		defaultBehaviour(printAction);
	}

	@Override
	public void visitPrintThisAction(MiPrintThisAction printThisAction) {
		defaultBehaviour(printThisAction);
	}

	@Override
	public void visitReportAction(MiReportAction reportAction) {
		defaultBehaviour(reportAction);
	}

	@Override
	public void visitReportView(MiReportView reportView) {
		defaultBehaviour(reportView);
	}

	@Override
	public void visitReportControlBar(MiReportControlBar reportControlBar) {
		defaultBehaviour(reportControlBar);
	}

	@Override
	public void visitReportQuery(MiReportQuery reportQuery) {
		defaultBehaviour(reportQuery);
	}

	/**
	 * Receives MiActionArgument nodes under the name visitActionArgument, which is the name a
	 * subclass must override; the parameter name has no effect on dispatch.
	 */
	@Override
	public void visitActionArgument(MiActionArgument reportArgument) {
		defaultBehaviour(reportArgument);
	}

	@Override
	public void visitRefreshAction(MiRefreshAction refreshAction) {
		defaultBehaviour(refreshAction);
	}

	@Override
	public void visitRevertAction(MiRevertAction revertAction) {
		defaultBehaviour(revertAction);
	}

	@Override
	public void visitStandardActions(MiStandardActions standardActions) {
		defaultBehaviour(standardActions);
	}

	@Override
	public void visitUpdateAction(MiUpdateAction updateAction) {
		defaultBehaviour(updateAction);
	}

	@Override
	public void visitLinkAction(MiLinkAction linkAction) {
		defaultBehaviour(linkAction);
	}

	/**
	 * A conditional and its branches are separate visits; reaching the branches from a conditional
	 * needs an override that calls traverseChildren, since this default does not descend.
	 */
	@Override
	public void visitConditional(MiConditional conditional) {
		defaultBehaviour(conditional);
	}

	@Override
	public void visitConditionalBranch(MiConditionalBranch conditionalBranch) {
		defaultBehaviour(conditionalBranch);
	}

	@Override
	public void visitBrowserView(MiBrowserView browserView) {
		defaultBehaviour(browserView);
	}

	@Override
	public void visitBrowserControlBar(MiBrowserControlBar browserControlBar) {
		defaultBehaviour(browserControlBar);
	}

	/**
	 * The method name is visitBowserWidgetView, which differs from the type name
	 * MiBrowserWidgetView; an override must use this exact name to replace the fallback.
	 */
	@Override
	public void visitBowserWidgetView(MiBrowserWidgetView browserWidgetView) {
		defaultBehaviour(browserWidgetView);
	}

	@Override
	public void visitArguments(MiArguments arguments) {
		defaultBehaviour(arguments);
	}

	@Override
	public void visitArgument(MiArgument argument) {
		defaultBehaviour(argument);
	}

	@Override
	public void visitUrl(MiUrl url) {
		defaultBehaviour(url);
	}

	@Override
	public void visitUrlQuery(MiUrlQuery urlQuery) {
		defaultBehaviour(urlQuery);
	}

	@Override
	public void visitLink(MiLink link) {
		defaultBehaviour(link);
	}

	/**
	 * The override wrapper around a link reaches defaultBehaviour as a node of its own; the
	 * wrapped link is not visited by this default.
	 */
	@Override
	public void visitLinkOverride(MiOverride<MiLink> override) {
		defaultBehaviour(override);
	}

	@Override
	public void visitWaypoint(MiLinkPathItem.MiWaypoint waypoint) {
		defaultBehaviour(waypoint);
	}

	@Override
	public void visitTarget(MiLinkPathItem.MiTarget target) {
		defaultBehaviour(target);
	}

	@Override
	public void visitRestriction(MiRestriction restriction) {
		defaultBehaviour(restriction);
	}

	@Override
	public void visitFocus(MiFocus focus) {
		defaultBehaviour(focus);
	}

	@Override
	public void visitMatch(MiMatch match) {
		defaultBehaviour(match);
	}

	/**
	 * Triggers also fall through to defaultBehaviour here, so a fallback that handles every node
	 * kind sees trigger nodes too; a subclass that wants to skip them must override these five
	 * visits.
	 */
	@Override
	public void visitTrigger(MiTrigger trigger) {
		defaultBehaviour(trigger);
	}

	/**
	 * Named visitTriggerAssignment in this base, while the value-returning visitor uses
	 * visitTriggerAssign for the same node type, so overrides cannot be copied between the two
	 * unchanged.
	 */
	@Override
	public void visitTriggerAssignment(MiTriggerAssignment assignment) {
		defaultBehaviour(assignment);
	}

	@Override
	public void visitTriggerValidation(MiTriggerValidation validation) {
		defaultBehaviour(validation);
	}

	@Override
	public void visitTriggerError(MiTriggerError error) {
		defaultBehaviour(error);
	}

	@Override
	public void visitTriggerRefresh(MiTriggerRefresh refresh) {
		defaultBehaviour(refresh);
	}

}
