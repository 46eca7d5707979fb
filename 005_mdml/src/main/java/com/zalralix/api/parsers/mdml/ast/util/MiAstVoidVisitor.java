/*
 * Declares a visitor over the parsed MDML syntax tree whose methods return nothing. An
 * implementation must therefore collect any result in its own fields, or act through side effects,
 * as nodes are visited. It takes the same node parameter types as MiAstVisitor, one abstract
 * method each, grouped as metadata, actions, report and browser views, auxiliary link objects and
 * triggers, with indentation kept by the formatter-off marker. Several method names differ from
 * their MiAstVisitor counterparts, so one class cannot satisfy both interfaces with a single set
 * of method names.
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
 * With no type parameter and no default methods, every implementer must define all methods,
 * leaving a body empty for nodes it does not handle.
 */
public interface MiAstVoidVisitor {

	// Meta-data Definitions
	// @formatter:off
	void visitActions(MiActions actions);
		void visitExclude(MiExclude actions);
		void visitActionsOrder(MiActionsOrder actions);
	void visitActionReference(MiActionReference actions);
	void visitStandardActions(MiStandardActions standardActions);
	void visitActionGroup(MiActionGroup actionGroup);

	// Actions
	void visitApplicationAction(MiApplicationAction action);
	void visitCreateAction(MiCreateAction action);
	void visitInsertAction(MiInsertAction action);
	void visitAddAction(MiAddAction action);
	void visitDeleteAction(MiDeleteAction action);
	void visitIndentAction(MiIndentAction action);
	void visitMoveAction(MiMoveAction action);
	void visitPrintAction(MiPrintAction action);
	void visitPrintThisAction(MiPrintThisAction action);

	void visitReportAction(MiReportAction action);
		void visitReportView(MiReportView action);
			void visitReportControlBar(MiReportControlBar action);
			void visitReportQuery(MiReportQuery reportQueryDef);
		/**
		 * Corresponds to visitReportArgument in MiAstVisitor; both take MiActionArgument.
		 */
		void visitActionArgument(MiActionArgument argument);

	void visitRefreshAction(MiRefreshAction action);
	void visitRevertAction(MiRevertAction action);
	void visitUpdateAction(MiUpdateAction action);
	void visitLinkAction(MiLinkAction action);

	void visitConditional(MiConditional action);
		void visitConditionalBranch(MiConditionalBranch action);

	void visitBrowserView(MiBrowserView browserView);
		void visitBrowserControlBar(MiBrowserControlBar browserControlBar);
		/**
		 * This method is named visitBowserWidgetView, not visitBrowserWidgetView as in
		 * MiAstVisitor. Overrides must use this exact name or the implementing class will not
		 * satisfy the interface.
		 */
		void visitBowserWidgetView(MiBrowserWidgetView browserWidgetView);
			void visitArguments(MiArguments arguments);
			void visitArgument(MiArgument argument);
			void visitUrl(MiUrl url);
			void visitUrlQuery(MiUrlQuery urlQuery);

	// Auxiliary objects
	void visitLink(MiLink link);
		/**
		 * The parameter type fixes MiOverride to MiLink. An overload for another MiOverride type
		 * would erase to the same signature and fail to compile.
		 */
		void visitLinkOverride(MiOverride<MiLink> link);
		void visitWaypoint(MiLinkPathItem.MiWaypoint waypoint);
		void visitTarget(MiLinkPathItem.MiTarget waypoint);
	void visitRestriction(MiRestriction restriction);
	void visitFocus(MiFocus focus);
	void visitMatch(MiMatch match);

	// Triggers
	void visitTrigger(MiTrigger trigger);
		/**
		 * Named visitTriggerAssignment here, versus visitTriggerAssign in MiAstVisitor.
		 */
		void visitTriggerAssignment(MiTriggerAssignment activity);
		void visitTriggerValidation(MiTriggerValidation activity);
		void visitTriggerError(MiTriggerError activity);
		void visitTriggerRefresh(MiTriggerRefresh activity);

	// @formatter:on
}
