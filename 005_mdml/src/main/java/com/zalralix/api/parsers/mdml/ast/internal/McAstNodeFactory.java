/*
 * Builds each kind of MDML syntax-tree node through static methods, so callers work only with the
 * public Mi interfaces while implementation classes such as McBrowserView and McConditional stay
 * package-private. Every method is a thin pass-through: it hands its arguments unchanged to one
 * constructor and returns the new node typed as its interface. There is no caching, no shared
 * state and no argument check in this class, so calls may happen in any order. Nodes built without
 * arguments start empty and get their children later through addChild, as McConditional does with
 * its branches.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.dialog.MiLayoutName;
import com.zalralix.api.expression.title.MiTitleExpression;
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
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseActionGroup;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.api.parsers.mdml.ast.util.MiPlaceHolderExpressionAttribute;
import com.zalralix.api.parsers.mdml.ast.util.MiUrlAttribute;
import com.zalralix.api.report.MeReportOutputType;
import com.zalralix.expression.MiEvaluable;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.text.internal.MiTemplate;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import jaxb.mdml.structure.XStyle;
import jaxb.mdml.structure.XeIconPositionType;
import jaxb.mdml.structure.XeRefreshType;
import jaxb.mdml.structure.XeSizeType;

/**
 *           <p>
 *           Factory methods that instantiate AST Nodes.
 *           </p>
 */
public class McAstNodeFactory {

	/**
	 * Builds the actions container. disabled is an expression attribute that yields a boolean, and
	 * preTriggers is a list of trigger keys passed on in the order received.
	 */
	public static MiActions createActionsNode(final MiExpressionAttribute<McBooleanDataValue> disabled,
			final MiList<MiKey> preTriggers) {
		return new McActions(disabled, preTriggers);
	}

	/**
	 * Takes no arguments, like the actions-order, report-query, arguments and focus nodes below.
	 * Any content these nodes carry has to be attached after creation.
	 */
	public static MiExclude createExcludeNode() {
		return new McExclude();
	}

	public static MiActionsOrder createActionsOrder() {
		return new McActionsOrder();
	}

	/**
	 * Title and toolTip share the type MiTitleExpression, so swapping them at a call site still
	 * compiles and goes unnoticed.
	 */
	public static MiStandardActions createStandardActionsNode(final MiTitleExpression title, final MiTitleExpression toolTip) {
		return new McStandardActions(title, toolTip);
	}

	public static MiActionGroup createActionGroupNode(final MiBaseActionGroup action) {
		return new McActionGroup(action);
	}

	/**
	 * Builds an application action from the shared action settings plus the key of the current
	 * pane.
	 */
	public static MiApplicationAction createActionNode(final MiBaseAction action, final MiKey currentPane) {
		return new McApplicationAction( action,currentPane );
	}

	public static MiActionReference createActionReferenceNode(final MiKey actionName) {
		return new McActionReference(actionName);
	}

	/**
	 * Builds a create action; source is a list of keys kept in the caller's order.
	 */
	public static MiCreateAction createCreateActionNode(final MiBaseAction action, final MiList<MiKey> source) {
		return new McCreateAction(action, source);
	}

	/**
	 * Like the add, delete, indent, move, print-this, refresh, revert and update nodes, this wraps
	 * only the shared MiBaseAction settings and adds no attributes of its own.
	 */
	public static MiInsertAction createInsertActionNode(final MiBaseAction action) {
		return new McInsertAction(action);
	}

	public static MiAddAction createAddActionNode(final MiBaseAction action) {
		return new McAddAction(action);
	}

	public static MiDeleteAction createDeleteActionNode(final MiBaseAction action) {
		return new McDeleteAction(action);
	}

	public static MiIndentAction createIndentActionNode(final MiBaseAction action) {
		return new McIndentAction(action);
	}

	public static MiMoveAction createMoveActionNode(final MiBaseAction action) {
		return new McMoveAction(action);
	}

	/**
	 * Builds a print action that also names the layout to print with.
	 */
	public static MiPrintAction createPrintActionNode(final MiBaseAction action, final MiLayoutName layout) {
		return new McPrintAction(action, layout);
	}

	public static MiPrintThisAction createPrintThisActionNode(final MiBaseAction action) {
		return new McPrintThisAction(action);
	}

	/**
	 * documentName and reportName have the same type, so their order at the call site is not
	 * checked by the compiler. engine is a key, and reportOutputType selects the output format.
	 */
	public static MiReportAction createReportActionNode(final MiBaseAction action, final MiKey engine,
			final MiExpressionAttribute<McDataValue> documentName,final MiExpressionAttribute<McDataValue> reportName,
			final MeReportOutputType reportOutputType) {
		return new McReportAction(action, engine,documentName,reportName,reportOutputType);
	}

	/**
	 * Takes the same document name, report name and output type as the report action, but no
	 * action settings and no engine, and adds a boolean autoRefresh attribute.
	 */
	public static MiReportView createReportViewNode(final MiExpressionAttribute<McDataValue> documentName,
			final MiExpressionAttribute<McDataValue> reportName, final MeReportOutputType reportOutputType,
			final MiExpressionAttribute<McBooleanDataValue> autoRefresh) {
		return new McReportView(documentName, reportName, reportOutputType,autoRefresh);
	}

	/**
	 * Flag order here is address, navigation, progress, ok. The browser control bar below puts
	 * navigation first, and since all four flags share one type, a mix-up compiles.
	 */
	public static MiReportControlBar createReportControlBarNode(final MiExpressionAttribute<McBooleanDataValue> address,
			final MiExpressionAttribute<McBooleanDataValue> navigation,
			final MiExpressionAttribute<McBooleanDataValue> progress,
			final MiExpressionAttribute<McBooleanDataValue> ok) {
		return new McReportControlBar(address, navigation, progress, ok);
	}

	public static MiReportQuery createReportQueryNode() {
		return new McReportQuery();
	}

	/**
	 * The wildcard lets the value be an expression producing any McDataValue subtype, unlike
	 * createArgumentNode, which needs a string-valued expression.
	 */
	public static MiActionArgument createActionArgument(final MiKey field, final MiExpression<? extends McDataValue> value) {
		return new McActionArgument( field, value );
	}

	public static MiRefreshAction createRefreshActionNode(final MiBaseAction action) {
		return new McRefreshAction(action);
	}

	public static MiRevertAction createRevertActionNode(final MiBaseAction action) {
		return new McRevertAction(action);
	}

	public static MiUpdateAction createUpdateActionNode(final MiBaseAction action) {
		return new McUpdateAction(action);
	}

	/**
	 * An empty MiOpt for url means the action has no URL attribute.
	 */
	public static MiLinkAction createLinkActionNode(final MiBaseAction action, final MiOpt<MiUrlAttribute> url) {
		return new McLinkAction(action,url);
	}

	/**
	 * widget is the only optional attribute here. Pass McOpt.none() rather than null, because
	 * McBrowserView's hashCode and equals call widget.isNone() directly and would throw on null.
	 */
	public static MiBrowserView createBrowserViewNode(final MiExpressionAttribute<McBooleanDataValue> javaScript,
			final MiExpressionAttribute<McBooleanDataValue> autoRefresh,
			final MiExpressionAttribute<McBooleanDataValue> browserRefresh,
			final MiOpt<MiExpressionAttribute<McStringDataValue>> widget) {
		return new McBrowserView(javaScript, autoRefresh, browserRefresh,widget);
	}

	/**
	 * Apart from the translationId key, this takes four boolean flags in the order navigation,
	 * address, progress, status.
	 */
	public static MiBrowserControlBar createBrowserControlBarNode(final MiKey translationId,final MiExpressionAttribute<McBooleanDataValue> navigation,
			final MiExpressionAttribute<McBooleanDataValue> address,
			final MiExpressionAttribute<McBooleanDataValue> progress,
			final MiExpressionAttribute<McBooleanDataValue> status) {
		return new McBrowserControlBar(translationId,navigation, address, progress, status);
	}

	/**
	 * The widget view is identified only by its viewId key.
	 */
	public static MiBrowserWidgetView createBrowserWidgetView(final MiKey viewId){
		return new McBrowserWidgetView(viewId);
	}

	public static MiArguments createArgumentsNode() {
		return new McArguments();
	}

	public static MiArgument createArgumentNode(final MiKey name, final MiExpression<McStringDataValue> value) {
		return new McArgument(name, value);
	}

	/**
	 * Pairs a method key with the URL attribute it applies to.
	 */
	public static MiUrl createUrlNode(final MiKey method, final MiUrlAttribute value) {
		return new McUrl(method, value);
	}

	/**
	 * A URL query entry binds a field key to a placeholder expression attribute.
	 */
	public static MiUrlQuery createUrlQueryNode(final MiKey field, final MiPlaceHolderExpressionAttribute value) {
		return new McUrlQuery(field, value);
	}

	/**
	 * A link target names a pane and a field within it. A waypoint, built below, names only a
	 * pane.
	 */
	public static MiLinkPathItem.MiTarget createTarget(final MiKey paneId, final MiKey fieldId) {
		return new McTarget(paneId, fieldId);
	}

	public static MiLinkPathItem.MiWaypoint createWaypoint(final MiKey paneId) {
		return new McWaypoint(paneId);
	}

	/**
	 * The template is filled with the argument expressions. condition is a boolean expression
	 * attribute that controls the restriction.
	 */
	public static MiRestriction createRestriction(final MiTemplate template, final MiList<MiExpression<McDataValue>> arguments,
			final MiExpressionAttribute<McBooleanDataValue> condition) {
		return new McRestriction(template, arguments, condition);
	}

	public static MiFocus createFocus() {
		return new McFocus();
	}

	public static MiMatch createMatch(final MiKey field, final MiExpressionAttribute<McDataValue> value) {
		return new McMatch(field, value);
	}

	/**
	 * The conditional starts with no branches. Each branch node later handed to its addChild joins
	 * the list that resolve scans in order.
	 */
	public static MiConditional createConditional() {
		return new McConditional();
	}

	/**
	 * createIf and createElseIf call the same constructor, so the nodes they return cannot be told
	 * apart. Their role comes only from their position among the conditional's branches, where
	 * resolve picks the first branch whose condition is true.
	 */
	public static MiConditionalBranch createIf(final MiExpressionAttribute<McBooleanDataValue> condition) {
		return new McConditionalBranch(condition);
	}

	public static MiConditionalBranch createElseIf(final MiExpressionAttribute<McBooleanDataValue> condition) {
		return new McConditionalBranch(condition);
	}

	/**
	 * The else branch is built with the no-argument constructor, so it carries no condition of its
	 * own.
	 */
	public static MiConditionalBranch createElse() {
		return new McConditionalBranch();
	}

	/**
	 * Unlike the branch conditions, the trigger condition is an MiEvaluable of a boolean rather
	 * than an MiExpressionAttribute.
	 */
	public static MiTrigger createTrigger(final MiKey name, final MiEvaluable<McBooleanDataValue> condition) {
		return new McTrigger(name, condition);
	}

	/**
	 * Assigns the value expression's result to the target key.
	 */
	public static MiTriggerAssignment createAssignment(final MiKey target, final MiExpression<McDataValue> value) {
		return new McTriggerAssignement(target, value);
	}

	public static MiTriggerValidation createValidation(final MiEvaluable<McBooleanDataValue> condition) {
		return new McTriggerValidation(condition);
	}

	/**
	 * The error text is a template filled with the argument expressions. focusField is the key of
	 * the field to focus.
	 */
	public static MiTriggerError createError(final MiTemplate error, final MiList<MiExpression<McDataValue>> arguments,
			final MiKey focusField) {
		return new McTriggerError(error, arguments, focusField );
	}

	/**
	 * The refresh kind comes straight from the JAXB-generated XeRefreshType enum.
	 */
	public static MiTriggerRefresh createTriggerRefresh(final XeRefreshType type) {
		return new McTriggerRefresh(type);
	}

	/**
	 * Builds an override of a link node, controlled by a boolean expression attribute.
	 */
	public static MiOverride<MiLink> createLinkOverride(final MiExpressionAttribute<McBooleanDataValue> expression) {
		return new McLinkOverride(expression);
	}

	/**
	 * All four link methods share the parameters from disabled through title plus wizard and
	 * loginRules. disabled, staticAttr, iconPosition and titleTemplate are optional, and
	 * titleArguments fill the title template. This variant adds an action key.
	 */
	public static MiLink.MiActionLink createLinkActionLink(final MiOpt<MiExpressionAttribute<McBooleanDataValue>> disabled,final  MiOpt<MiExpressionAttribute<McBooleanDataValue>> staticAttr,final  MiKey icon,
			final MiOpt<XeIconPositionType> iconPosition, final MiOpt<String> titleTemplate,
			final MiList<MiExpression<McDataValue>> titleArguments, final MiText tooltip, final MiList<MiKey> triggers,
			final XeSizeType size, final String style, final XStyle xstyle, final MiTitleExpression title, final MiKey action,
			final MiKey wizard, final MiSet<MiExpression<McDataValue>> loginRules) {
		return new McAbstractLink.McActionLink(disabled, staticAttr, icon, iconPosition, titleTemplate, titleArguments, tooltip,
				triggers, size, style, xstyle, title, action, wizard, loginRules);
	}

	/**
	 * Adds a workspace key and the launchingText to the common link parameters.
	 */
	public static MiLink.MiWorkspaceLink createLinkWorkspaceLink(final MiOpt<MiExpressionAttribute<McBooleanDataValue>> disabled,final  MiOpt<MiExpressionAttribute<McBooleanDataValue>> staticAttr,final  MiKey icon,
			final MiOpt<XeIconPositionType> iconPosition, final MiOpt<String> titleTemplate,
			final MiList<MiExpression<McDataValue>> titleArguments, final MiText tooltip, final MiList<MiKey> triggers,
			final XeSizeType size, final String style, final XStyle xstyle, final MiTitleExpression title, final MiKey workspace,
			final MiText launchingText, final MiKey wizard, final MiSet<MiExpression<McDataValue>> loginRules) {
		return new McAbstractLink.McWorkspaceLink(disabled, staticAttr, icon, iconPosition, titleTemplate, titleArguments,
				tooltip, triggers, size, style, xstyle, title, workspace, launchingText, wizard, loginRules);
	}

	/**
	 * Adds an optional URL attribute; none means the link carries no URL.
	 */
	public static MiLink.MiUrlLink createLinkUrlLink(final MiOpt<MiExpressionAttribute<McBooleanDataValue>> disabled,final  MiOpt<MiExpressionAttribute<McBooleanDataValue>> staticAttr,final  MiKey icon,
			final MiOpt<XeIconPositionType> iconPosition, final MiOpt<String> titleTemplate,
			final MiList<MiExpression<McDataValue>> titleArguments, final MiText tooltip, final MiList<MiKey> triggers,
			final XeSizeType size, final String style, final XStyle xstyle, final MiTitleExpression title, final MiOpt<MiUrlAttribute> url,
			final MiKey wizard, final MiSet<MiExpression<McDataValue>> loginRules) {
		return new McAbstractLink.McUrlLink(disabled, staticAttr, icon, iconPosition, titleTemplate, titleArguments, tooltip,
				triggers, size, style, xstyle, title, url, wizard, loginRules);
	}

	/**
	 * Takes only the common link parameters and adds nothing of its own.
	 */
	public static MiLink.MiNoOpLink createLinkNoOpLink(final MiOpt<MiExpressionAttribute<McBooleanDataValue>> disabled,final  MiOpt<MiExpressionAttribute<McBooleanDataValue>> staticAttr,final  MiKey icon,
			final MiOpt<XeIconPositionType> iconPosition, final MiOpt<String> titleTemplate,
			final MiList<MiExpression<McDataValue>> titleArguments, final MiText tooltip, final MiList<MiKey> triggers,
			final XeSizeType size, final String style, final XStyle xstyle, final MiTitleExpression title, final MiKey wizard,
			final MiSet<MiExpression<McDataValue>> loginRules) {
		return new McAbstractLink.McNoOpLink(disabled, staticAttr, icon, iconPosition, titleTemplate, titleArguments, tooltip,
				triggers, size, style, xstyle, title, wizard, loginRules);
	}

}
