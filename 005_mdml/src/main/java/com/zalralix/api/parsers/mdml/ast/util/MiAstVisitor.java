/*
 * Declares a visitor over the parsed MDML syntax tree in which each method returns a value of the
 * caller's chosen type T, with one method per node class. The methods cover actions metadata,
 * concrete actions, report and browser views, link objects and triggers. Indentation, kept by the
 * formatter-off marker, lists related node methods beneath the method they belong with. Every
 * method is abstract and none has a default, so adding a method here forces each implementer to
 * handle it before it compiles again.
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
 * T is unbounded. An implementation with no result can bind it to Void and return null from each
 * method, while MiAstVoidVisitor declares the same node parameter types with void returns instead.
 */
public interface MiAstVisitor<T> {
	// Meta-data Definitions
	// @formatter:off
	T visitActions(MiActions actions);
		T visitExclude(MiExclude action);
		T visitActionsOrder(MiActionsOrder action);
	T visitActionReference(MiActionReference action);
	T visitStandardActions(MiStandardActions action);
	T visitActionGroup(MiActionGroup action);

	// Actions
	T visitApplicationAction(MiApplicationAction action);
	T visitCreateAction(MiCreateAction action);
	T visitInsertAction(MiInsertAction action);
	T visitAddAction(MiAddAction action);
	T visitDeleteAction(MiDeleteAction action);
	T visitIndentAction(MiIndentAction action);
	T visitMoveAction(MiMoveAction action);
	T visitPrintAction(MiPrintAction action);
	T visitPrintThisAction(MiPrintThisAction action);

	T visitReportAction(MiReportAction action);
		T visitReportView(MiReportView action);
			T visitReportControlBar(MiReportControlBar action);
			T visitReportQuery(MiReportQuery action);
		/**
		 * visitReportArgument receives an MiActionArgument, and the void visitor names the method
		 * for that same parameter type visitActionArgument. A class implementing both interfaces
		 * therefore needs both methods.
		 */
		T visitReportArgument(MiActionArgument action);

	T visitRefreshAction(MiRefreshAction action);
	T visitRevertAction(MiRevertAction action);
	T visitUpdateAction(MiUpdateAction action);
	T visitLinkAction(MiLinkAction action);

	T visitConditional(MiConditional action);
		T visitConditionalBranch(MiConditionalBranch action);

	T visitBrowserView(MiBrowserView browserView);
		T visitBrowserControlBar(MiBrowserControlBar browserControlBar);
		T visitBrowserWidgetView(MiBrowserWidgetView browserWidgetView);
			T visitArguments(MiArguments arguments);
			T visitArgument(MiArgument argument);
			T visitUrl(MiUrl url);
			T visitUrlQuery(MiUrlQuery urlQuery);

	// Auxiliary objects
	T visitLink(MiLink link);
		/**
		 * The parameter fixes MiOverride to MiLink. Because generic parameters erase, a second
		 * visitLinkOverride overload for another MiOverride type would have the same erased
		 * signature and would not compile alongside this one.
		 */
		T visitLinkOverride(MiOverride<MiLink> link);
		/**
		 * MiWaypoint and MiTarget, both nested in MiLinkPathItem, have separate methods, and no
		 * method here takes MiLinkPathItem itself.
		 */
		T visitWaypoint(MiLinkPathItem.MiWaypoint waypoint);
		T visitTarget(MiLinkPathItem.MiTarget target);
	T visitRestriction(MiRestriction restriction);
	T visitFocus(MiFocus focus);
	T visitMatch(MiMatch match);

	// Triggers
	T visitTrigger(MiTrigger action);
		/**
		 * Named visitTriggerAssign here but visitTriggerAssignment in the void visitor, for the
		 * same MiTriggerAssignment parameter.
		 */
		T visitTriggerAssign(MiTriggerAssignment action);
		T visitTriggerValidation(MiTriggerValidation action);
		T visitTriggerError(MiTriggerError action);
		T visitTriggerRefresh(MiTriggerRefresh action);
	// @formatter:on
}
