/*
 * Declares one visit and one endVisit callback for each MDML node class, so a walk started with
 * acceptVoid reports each node twice: on entry, before its children, and on exit, after them.
 * Calls nest like the XML elements, which lets an implementation keep a stack, pushing in visitX
 * and popping in endVisitX. All methods return void, so whatever a visitor builds must live in its
 * own fields. No method has a default body, so each implementing class supplies every pair, and a
 * new node class needs a new pair here and in every implementation.
 */
package jaxb.mdml.structure;

/**
 * Visitor of the MDML classes: XiVisitable.acceptVoid calls visitX, lets the children accept the visitor, then calls endVisitX.
 */
public interface XiVisitor {
	/**
	 * In a walk started from the root node, visitXMDML is the first call and endVisitXMDML the
	 * last, so setup and final collection fit here.
	 */
	void visitXMDML(XMDML node);

	void endVisitXMDML(XMDML node);

	/**
	 * XLayout and XFragment have separate pairs, so a visitor can tell from the callback alone
	 * which of the two it has entered.
	 */
	void visitXLayout(XLayout node);

	void endVisitXLayout(XLayout node);

	void visitXFragment(XFragment node);

	void endVisitXFragment(XFragment node);

	void visitXGlobal(XGlobal node);

	void endVisitXGlobal(XGlobal node);

	/**
	 * XGlobalDefine and XDefine are distinct classes with distinct pairs; a visitor that treats
	 * them alike has to handle both.
	 */
	void visitXGlobalDefine(XGlobalDefine node);

	void endVisitXGlobalDefine(XGlobalDefine node);

	void visitXFilterConfiguration(XFilterConfiguration node);

	void endVisitXFilterConfiguration(XFilterConfiguration node);

	void visitXDefine(XDefine node);

	void endVisitXDefine(XDefine node);

	void visitXLayoutMember(XLayoutMember node);

	void endVisitXLayoutMember(XLayoutMember node);

	/**
	 * The callbacks of a view's children fall between visitXView and endVisitXView, so per-view
	 * state set on entry stays valid until the matching exit.
	 */
	void visitXView(XView node);

	void endVisitXView(XView node);

	void visitXViewParameters(XViewParameters node);

	void endVisitXViewParameters(XViewParameters node);

	void visitXViewParameter(XViewParameter node);

	void endVisitXViewParameter(XViewParameter node);

	void visitXGroup(XGroup node);

	void endVisitXGroup(XGroup node);

	void visitXColumns(XColumns node);

	void endVisitXColumns(XColumns node);

	/**
	 * Both calls of a pair receive the same node object, because acceptVoid passes this to each,
	 * so the node can serve as a key for per-node state.
	 */
	void visitXTableField(XTableField node);

	void endVisitXTableField(XTableField node);

	void visitXTableUnitField(XTableUnitField node);

	void endVisitXTableUnitField(XTableUnitField node);

	void visitXTableDescription(XTableDescription node);

	void endVisitXTableDescription(XTableDescription node);

	void visitXOption(XOption node);

	void endVisitXOption(XOption node);

	void visitXCompactFilter(XCompactFilter node);

	void endVisitXCompactFilter(XCompactFilter node);

	/**
	 * XStyle and XStyleDefinition reach different callbacks; a visitor handling only one pair
	 * never sees nodes of the other class.
	 */
	void visitXStyle(XStyle node);

	void endVisitXStyle(XStyle node);

	void visitXStyleDefinition(XStyleDefinition node);

	void endVisitXStyleDefinition(XStyleDefinition node);

	void visitXFunction(XFunction node);

	void endVisitXFunction(XFunction node);

	void visitXValue(XValue node);

	void endVisitXValue(XValue node);

	void visitXInclude(XInclude node);

	void endVisitXInclude(XInclude node);

	/**
	 * visitXWidgetDefinition is followed directly by endVisitXWidgetDefinition for the same node,
	 * since XWidgetDefinition.acceptVoid walks no children.
	 */
	void visitXWidgetDefinition(XWidgetDefinition node);

	void endVisitXWidgetDefinition(XWidgetDefinition node);

	void visitXDescription(XDescription node);

	void endVisitXDescription(XDescription node);

	void visitXPaletteDefinition(XPaletteDefinition node);

	void endVisitXPaletteDefinition(XPaletteDefinition node);

	void visitXDataSourceDefinition(XDataSourceDefinition node);

	void endVisitXDataSourceDefinition(XDataSourceDefinition node);

	void visitXReportQueryDefine(XReportQueryDefine node);

	void endVisitXReportQueryDefine(XReportQueryDefine node);

	void visitXUrlDefine(XUrlDefine node);

	void endVisitXUrlDefine(XUrlDefine node);

	/**
	 * If a group's children include actions, their callbacks fall between visitXActionGroup and
	 * endVisitXActionGroup, so a visitor can track the current group by setting it on entry and
	 * clearing it on exit.
	 */
	void visitXActions(XActions node);

	void endVisitXActions(XActions node);

	void visitXActionGroup(XActionGroup node);

	void endVisitXActionGroup(XActionGroup node);

	/**
	 * XAction here resolves to jaxb.mdml.structure.XAction, from this package;
	 * jaxb.mdsl.structure.XAction is a different class that this method does not accept.
	 */
	void visitXAction(XAction node);

	void endVisitXAction(XAction node);

	void visitXActionConfiguration(XActionConfiguration node);

	void endVisitXActionConfiguration(XActionConfiguration node);

	/**
	 * Each action class has its own pair rather than one callback on a shared base type, so a
	 * visitor that treats them alike must forward each callback to a common helper.
	 */
	void visitXCreate(XCreate node);

	void endVisitXCreate(XCreate node);

	void visitXInsert(XInsert node);

	void endVisitXInsert(XInsert node);

	void visitXAdd(XAdd node);

	void endVisitXAdd(XAdd node);

	void visitXDelete(XDelete node);

	void endVisitXDelete(XDelete node);

	void visitXIndent(XIndent node);

	void endVisitXIndent(XIndent node);

	void visitXMove(XMove node);

	void endVisitXMove(XMove node);

	void visitXPrintThis(XPrintThis node);

	void endVisitXPrintThis(XPrintThis node);

	void visitXRefresh(XRefresh node);

	void endVisitXRefresh(XRefresh node);

	void visitXRevert(XRevert node);

	void endVisitXRevert(XRevert node);

	void visitXUpdate(XUpdate node);

	void endVisitXUpdate(XUpdate node);

	void visitXPrint(XPrint node);

	void endVisitXPrint(XPrint node);

	void visitXLinkAction(XLinkAction node);

	void endVisitXLinkAction(XLinkAction node);

	void visitXReportAction(XReportAction node);

	void endVisitXReportAction(XReportAction node);

	/**
	 * Each Ref class has a pair separate from the class it is named after; entering an XCreateRef
	 * calls visitXCreateRef, not visitXCreate.
	 */
	void visitXActionRef(XActionRef node);

	void endVisitXActionRef(XActionRef node);

	void visitXCreateRef(XCreateRef node);

	void endVisitXCreateRef(XCreateRef node);

	void visitXDeleteRef(XDeleteRef node);

	void endVisitXDeleteRef(XDeleteRef node);

	void visitXIndentRef(XIndentRef node);

	void endVisitXIndentRef(XIndentRef node);

	void visitXMoveRef(XMoveRef node);

	void endVisitXMoveRef(XMoveRef node);

	void visitXPrintRef(XPrintRef node);

	void endVisitXPrintRef(XPrintRef node);

	void visitXPrintThisRef(XPrintThisRef node);

	void endVisitXPrintThisRef(XPrintThisRef node);

	void visitXRefreshRef(XRefreshRef node);

	void endVisitXRefreshRef(XRefreshRef node);

	void visitXRevertRef(XRevertRef node);

	void endVisitXRevertRef(XRevertRef node);

	void visitXUpdateRef(XUpdateRef node);

	void endVisitXUpdateRef(XUpdateRef node);

	void visitXLinkActionRef(XLinkActionRef node);

	void endVisitXLinkActionRef(XLinkActionRef node);

	void visitXReportActionRef(XReportActionRef node);

	void endVisitXReportActionRef(XReportActionRef node);

	/**
	 * XExclude, XActionsOrder and XStandardActions each have their own pair; their conditional
	 * variants are separate classes with pairs further down.
	 */
	void visitXExclude(XExclude node);

	void endVisitXExclude(XExclude node);

	void visitXActionsOrder(XActionsOrder node);

	void endVisitXActionsOrder(XActionsOrder node);

	void visitXStandardActions(XStandardActions node);

	void endVisitXStandardActions(XStandardActions node);

	void visitXActionArgument(XActionArgument node);

	void endVisitXActionArgument(XActionArgument node);

	/**
	 * XReportQuery and XReportQueryRef are different classes, so a visitor collecting report
	 * queries must handle both pairs.
	 */
	void visitXReportQuery(XReportQuery node);

	void endVisitXReportQuery(XReportQuery node);

	void visitXReportQueryRef(XReportQueryRef node);

	void endVisitXReportQueryRef(XReportQueryRef node);

	void visitXReportView(XReportView node);

	void endVisitXReportView(XReportView node);

	void visitXReportControlBar(XReportControlBar node);

	void endVisitXReportControlBar(XReportControlBar node);

	/**
	 * Browser node pairs: the browser, its control bar, its widgets and widget arguments each
	 * reach their own callbacks, nested as their elements are.
	 */
	void visitXBrowser(XBrowser node);

	void endVisitXBrowser(XBrowser node);

	void visitXBrowserControlBar(XBrowserControlBar node);

	void endVisitXBrowserControlBar(XBrowserControlBar node);

	void visitXBrowserWidget(XBrowserWidget node);

	void endVisitXBrowserWidget(XBrowserWidget node);

	void visitXBrowserWidgetArguments(XBrowserWidgetArguments node);

	void endVisitXBrowserWidgetArguments(XBrowserWidgetArguments node);

	void visitXBrowserWidgetArgument(XBrowserWidgetArgument node);

	void endVisitXBrowserWidgetArgument(XBrowserWidgetArgument node);

	/**
	 * XiLink.getUrlElement returns an XUrl, which is reported through this pair; XUrlQuery and
	 * XUrlRef nodes reach the two pairs that follow.
	 */
	void visitXUrl(XUrl node);

	void endVisitXUrl(XUrl node);

	void visitXUrlQuery(XUrlQuery node);

	void endVisitXUrlQuery(XUrlQuery node);

	void visitXUrlRef(XUrlRef node);

	void endVisitXUrlRef(XUrlRef node);

	/**
	 * Trigger parts such as assignments, validations, errors and refresh steps each have their own
	 * pair, so the callbacks for a trigger's content fall between visitXTrigger and
	 * endVisitXTrigger.
	 */
	void visitXTrigger(XTrigger node);

	void endVisitXTrigger(XTrigger node);

	void visitXAssignment(XAssignment node);

	void endVisitXAssignment(XAssignment node);

	void visitXValidation(XValidation node);

	void endVisitXValidation(XValidation node);

	void visitXError(XError node);

	void endVisitXError(XError node);

	void visitXRefreshStep(XRefreshStep node);

	void endVisitXRefreshStep(XRefreshStep node);

	/**
	 * Form link labels come as four classes, the element, its alternative and two conditional
	 * override kinds, each reported through its own pair.
	 */
	void visitXFormLinkLabel(XFormLinkLabel node);

	void endVisitXFormLinkLabel(XFormLinkLabel node);

	void visitXFormLinkLabelAlternative(XFormLinkLabelAlternative node);

	void endVisitXFormLinkLabelAlternative(XFormLinkLabelAlternative node);

	void visitXFormLinkLabelConditionalOverride(XFormLinkLabelConditionalOverride node);

	void endVisitXFormLinkLabelConditionalOverride(XFormLinkLabelConditionalOverride node);

	void visitXFormLinkLabelConditionalElseOverride(XFormLinkLabelConditionalElseOverride node);

	void endVisitXFormLinkLabelConditionalElseOverride(XFormLinkLabelConditionalElseOverride node);

	/**
	 * Form link buttons repeat the same four-class pattern as form link labels, with separate
	 * callbacks for each.
	 */
	void visitXFormLinkButton(XFormLinkButton node);

	void endVisitXFormLinkButton(XFormLinkButton node);

	void visitXFormLinkButtonAlternative(XFormLinkButtonAlternative node);

	void endVisitXFormLinkButtonAlternative(XFormLinkButtonAlternative node);

	void visitXFormLinkButtonConditionalOverride(XFormLinkButtonConditionalOverride node);

	void endVisitXFormLinkButtonConditionalOverride(XFormLinkButtonConditionalOverride node);

	void visitXFormLinkButtonConditionalElseOverride(XFormLinkButtonConditionalElseOverride node);

	void endVisitXFormLinkButtonConditionalElseOverride(XFormLinkButtonConditionalElseOverride node);

	/**
	 * Table link labels follow the same four-class pattern; this interface has no table link
	 * button pairs.
	 */
	void visitXTableLinkLabel(XTableLinkLabel node);

	void endVisitXTableLinkLabel(XTableLinkLabel node);

	void visitXTableLinkLabelAlternative(XTableLinkLabelAlternative node);

	void endVisitXTableLinkLabelAlternative(XTableLinkLabelAlternative node);

	void visitXTableLinkLabelConditionalOverride(XTableLinkLabelConditionalOverride node);

	void endVisitXTableLinkLabelConditionalOverride(XTableLinkLabelConditionalOverride node);

	void visitXTableLinkLabelConditionalElseOverride(XTableLinkLabelConditionalElseOverride node);

	void endVisitXTableLinkLabelConditionalElseOverride(XTableLinkLabelConditionalElseOverride node);

	/**
	 * XWaypoint.acceptVoid calls acceptChildren between these two, so the waypoint's children are
	 * reported after visitXWaypoint and before endVisitXWaypoint.
	 */
	void visitXWaypoint(XWaypoint node);

	void endVisitXWaypoint(XWaypoint node);

	void visitXTarget(XTarget node);

	void endVisitXTarget(XTarget node);

	void visitXPaneFocus(XPaneFocus node);

	void endVisitXPaneFocus(XPaneFocus node);

	void visitXMatch(XMatch node);

	void endVisitXMatch(XMatch node);

	void visitXPaneRestriction(XPaneRestriction node);

	void endVisitXPaneRestriction(XPaneRestriction node);

	/**
	 * If, ElseIf and Else variants are separate classes with separate pairs; sibling branches
	 * arrive one after another, each closed by its endVisit before the next branch's visit.
	 */
	void visitXActionsIf(XActionsIf node);

	void endVisitXActionsIf(XActionsIf node);

	void visitXActionsElseIf(XActionsElseIf node);

	void endVisitXActionsElseIf(XActionsElseIf node);

	void visitXActionsElse(XActionsElse node);

	void endVisitXActionsElse(XActionsElse node);

	void visitXActionsGroupIf(XActionsGroupIf node);

	void endVisitXActionsGroupIf(XActionsGroupIf node);

	void visitXActionsGroupElseIf(XActionsGroupElseIf node);

	void endVisitXActionsGroupElseIf(XActionsGroupElseIf node);

	void visitXActionsGroupElse(XActionsGroupElse node);

	void endVisitXActionsGroupElse(XActionsGroupElse node);

	/**
	 * Exclude conditionals follow the same If, ElseIf, Else pattern as the action conditionals
	 * above.
	 */
	void visitXExcludeIf(XExcludeIf node);

	void endVisitXExcludeIf(XExcludeIf node);

	void visitXExcludeElseIf(XExcludeElseIf node);

	void endVisitXExcludeElseIf(XExcludeElseIf node);

	void visitXExcludeElse(XExcludeElse node);

	void endVisitXExcludeElse(XExcludeElse node);

	void visitXActionsOrderIf(XActionsOrderIf node);

	void endVisitXActionsOrderIf(XActionsOrderIf node);

	void visitXActionsOrderElseIf(XActionsOrderElseIf node);

	void endVisitXActionsOrderElseIf(XActionsOrderElseIf node);

	void visitXActionsOrderElse(XActionsOrderElse node);

	void endVisitXActionsOrderElse(XActionsOrderElse node);

	/**
	 * Action argument conditionals use the same three-pair pattern; a visitor must handle all
	 * three to see every branch.
	 */
	void visitXActionArgumentIf(XActionArgumentIf node);

	void endVisitXActionArgumentIf(XActionArgumentIf node);

	void visitXActionArgumentElseIf(XActionArgumentElseIf node);

	void endVisitXActionArgumentElseIf(XActionArgumentElseIf node);

	void visitXActionArgumentElse(XActionArgumentElse node);

	void endVisitXActionArgumentElse(XActionArgumentElse node);

	/**
	 * Report argument and report conditionals each add three pairs, following the same branch
	 * pattern.
	 */
	void visitXReportArgumentIf(XReportArgumentIf node);

	void endVisitXReportArgumentIf(XReportArgumentIf node);

	void visitXReportArgumentElseIf(XReportArgumentElseIf node);

	void endVisitXReportArgumentElseIf(XReportArgumentElseIf node);

	void visitXReportArgumentElse(XReportArgumentElse node);

	void endVisitXReportArgumentElse(XReportArgumentElse node);

	void visitXReportIf(XReportIf node);

	void endVisitXReportIf(XReportIf node);

	void visitXReportElseIf(XReportElseIf node);

	void endVisitXReportElseIf(XReportElseIf node);

	void visitXReportElse(XReportElse node);

	void endVisitXReportElse(XReportElse node);

	/**
	 * Browser and browser widget argument conditionals follow the same three-pair branch pattern.
	 */
	void visitXBrowserIf(XBrowserIf node);

	void endVisitXBrowserIf(XBrowserIf node);

	void visitXBrowserElseIf(XBrowserElseIf node);

	void endVisitXBrowserElseIf(XBrowserElseIf node);

	void visitXBrowserElse(XBrowserElse node);

	void endVisitXBrowserElse(XBrowserElse node);

	void visitXBrowserWidgetArgumentsIf(XBrowserWidgetArgumentsIf node);

	void endVisitXBrowserWidgetArgumentsIf(XBrowserWidgetArgumentsIf node);

	void visitXBrowserWidgetArgumentsElseIf(XBrowserWidgetArgumentsElseIf node);

	void endVisitXBrowserWidgetArgumentsElseIf(XBrowserWidgetArgumentsElseIf node);

	void visitXBrowserWidgetArgumentsElse(XBrowserWidgetArgumentsElse node);

	void endVisitXBrowserWidgetArgumentsElse(XBrowserWidgetArgumentsElse node);

	/**
	 * The order of declarations in this interface has no effect on call order; only the nesting of
	 * nodes decides which callback runs when.
	 */
	void visitXUrlQueryIf(XUrlQueryIf node);

	void endVisitXUrlQueryIf(XUrlQueryIf node);

	void visitXUrlQueryElseIf(XUrlQueryElseIf node);

	void endVisitXUrlQueryElseIf(XUrlQueryElseIf node);

	void visitXUrlQueryElse(XUrlQueryElse node);

	void endVisitXUrlQueryElse(XUrlQueryElse node);
}
