/*
 * Supplies a stateless, do-nothing base visitor for the structure tree. Node classes such as XView
 * call the matching visit method, let their children accept the same visitor, then call the end
 * visit method; here every such call is forwarded to one of two catch-all hooks. A subclass can
 * override the hooks to treat all nodes alike through XiVisitable, override single methods to
 * handle particular types, or mix both. A single override replaces the hook for that type unless
 * it calls super. Since there are no fields, one instance can be reused for any number of
 * traversals.
 */
package jaxb.mdml.structure;

/**
 * Visitor that sends every visit to visitDefault and every end visit to endVisitDefault, which do nothing. Subclasses override what they need.
 */
public class XVisitorImpl implements XiVisitor {

	/**
	 * Called by every visit method that is not overridden.
	 */
	public void visitDefault(final XiVisitable node) {
		// nothing by default
	}

	/**
	 * Called by every end visit method that is not overridden.
	 */
	public void endVisitDefault(final XiVisitable node) {
		// nothing by default
	}

	/**
	 * Every method below receives its node with the concrete type, so an override can read that
	 * node's getters directly, where visitDefault would need an instanceof check and a cast.
	 */
	@Override
	public void visitXMDML(final XMDML node) {
		visitDefault(node);
	}

	/**
	 * Visit and end visit are forwarded separately, so overriding only one of them leaves the
	 * other on its default hook.
	 */
	@Override
	public void endVisitXMDML(final XMDML node) {
		endVisitDefault(node);
	}

	/**
	 * An override that omits the super call stops visitDefault from seeing this type; keep
	 * super.visitXLayout when a subclass relies on both.
	 */
	@Override
	public void visitXLayout(final XLayout node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXLayout(final XLayout node) {
		endVisitDefault(node);
	}

	/**
	 * Nothing is returned, so no method here can make the caller skip a node's children. A
	 * subclass that wants to ignore a subtree can set a flag in the visit and clear it in the end
	 * visit.
	 */
	@Override
	public void visitXFragment(final XFragment node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXFragment(final XFragment node) {
		endVisitDefault(node);
	}

	/**
	 * XVisitorImpl keeps no fields, so forwarding like this carries nothing from one node to the
	 * next; any collected state must live in the subclass.
	 */
	@Override
	public void visitXGlobal(final XGlobal node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXGlobal(final XGlobal node) {
		endVisitDefault(node);
	}

	/**
	 * GlobalDefine and Define are distinct types with separate pairs, so overriding one does not
	 * catch the other.
	 */
	@Override
	public void visitXGlobalDefine(final XGlobalDefine node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXGlobalDefine(final XGlobalDefine node) {
		endVisitDefault(node);
	}

	/**
	 * For a depth counter, add one in a visit and subtract one in the matching end visit. Where a
	 * node pairs its calls as XView does, the count is back at its start after the subtree.
	 */
	@Override
	public void visitXFilterConfiguration(final XFilterConfiguration node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXFilterConfiguration(final XFilterConfiguration node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXDefine(final XDefine node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXDefine(final XDefine node) {
		endVisitDefault(node);
	}

	/**
	 * The class is concrete, so a plain instance passed to a node's acceptVoid makes the full walk
	 * with no effect.
	 */
	@Override
	public void visitXLayoutMember(final XLayoutMember node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXLayoutMember(final XLayoutMember node) {
		endVisitDefault(node);
	}

	/**
	 * Runs before the view's parameters and mixed children accept this visitor; endVisitXView runs
	 * only after all of them.
	 */
	@Override
	public void visitXView(final XView node) {
		visitDefault(node);
	}

	/**
	 * XView.acceptChildren has called getViewG before this runs, so the view's child list is
	 * non-null here even when it had no children.
	 */
	@Override
	public void endVisitXView(final XView node) {
		endVisitDefault(node);
	}

	/**
	 * Reached only for a view whose parameters field is set, because XView skips a null one; a
	 * view without Parameters makes no such call.
	 */
	@Override
	public void visitXViewParameters(final XViewParameters node) {
		visitDefault(node);
	}

	/**
	 * Comes after the visit and end visit of each XViewParameter in the list, taken in list order.
	 */
	@Override
	public void endVisitXViewParameters(final XViewParameters node) {
		endVisitDefault(node);
	}

	/**
	 * This is a leaf: its end visit follows straight after with nothing between, so per-parameter
	 * work fits in either method.
	 */
	@Override
	public void visitXViewParameter(final XViewParameter node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXViewParameter(final XViewParameter node) {
		endVisitDefault(node);
	}

	/**
	 * Group, Columns, ReportView, Browser, Option and CompactFilter nodes held by an XView have
	 * acceptVoid called from XView.acceptChildren in document order.
	 */
	@Override
	public void visitXGroup(final XGroup node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXGroup(final XGroup node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXColumns(final XColumns node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXColumns(final XColumns node) {
		endVisitDefault(node);
	}

	/**
	 * The table field, unit field and description types each have their own pair; a subclass
	 * handling all three must override each or use the default hooks.
	 */
	@Override
	public void visitXTableField(final XTableField node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXTableField(final XTableField node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXTableUnitField(final XTableUnitField node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXTableUnitField(final XTableUnitField node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXTableDescription(final XTableDescription node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXTableDescription(final XTableDescription node) {
		endVisitDefault(node);
	}

	/**
	 * An Option or CompactFilter inside a view is reached after the view's parameters, since XView
	 * visits its parameters before its mixed list.
	 */
	@Override
	public void visitXOption(final XOption node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXOption(final XOption node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXCompactFilter(final XCompactFilter node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXCompactFilter(final XCompactFilter node) {
		endVisitDefault(node);
	}

	/**
	 * A style and a style definition are separate types, so overriding visitXStyle does not catch
	 * a style definition.
	 */
	@Override
	public void visitXStyle(final XStyle node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXStyle(final XStyle node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXStyleDefinition(final XStyleDefinition node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXStyleDefinition(final XStyleDefinition node) {
		endVisitDefault(node);
	}

	/**
	 * An override sees only the node it is given; facts about parents or siblings are known only
	 * if the subclass recorded them from earlier calls.
	 */
	@Override
	public void visitXFunction(final XFunction node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXFunction(final XFunction node) {
		endVisitDefault(node);
	}

	/**
	 * This is a leaf whose text comes unparsed from getValue; endVisitXValue follows at once,
	 * since XValue has no children.
	 */
	@Override
	public void visitXValue(final XValue node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXValue(final XValue node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXInclude(final XInclude node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXInclude(final XInclude node) {
		endVisitDefault(node);
	}

	/**
	 * WidgetDefinition, PaletteDefinition and DataSourceDefinition each route alone; overriding
	 * one leaves the others on the hooks.
	 */
	@Override
	public void visitXWidgetDefinition(final XWidgetDefinition node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXWidgetDefinition(final XWidgetDefinition node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXDescription(final XDescription node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXDescription(final XDescription node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXPaletteDefinition(final XPaletteDefinition node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXPaletteDefinition(final XPaletteDefinition node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXDataSourceDefinition(final XDataSourceDefinition node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXDataSourceDefinition(final XDataSourceDefinition node) {
		endVisitDefault(node);
	}

	/**
	 * ReportQueryDefine and UrlDefine each have a pair here, separate from ReportQuery and Url
	 * further down.
	 */
	@Override
	public void visitXReportQueryDefine(final XReportQueryDefine node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXReportQueryDefine(final XReportQueryDefine node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXUrlDefine(final XUrlDefine node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXUrlDefine(final XUrlDefine node) {
		endVisitDefault(node);
	}

	/**
	 * Actions, ActionGroup, Action and ActionConfiguration each forward independently; none of
	 * these methods calls another typed method.
	 */
	@Override
	public void visitXActions(final XActions node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXActions(final XActions node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXActionGroup(final XActionGroup node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXActionGroup(final XActionGroup node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXAction(final XAction node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXAction(final XAction node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXActionConfiguration(final XActionConfiguration node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXActionConfiguration(final XActionConfiguration node) {
		endVisitDefault(node);
	}

	/**
	 * The action kinds from Create to ReportAction all forward the same way, so a subclass can
	 * override just the kinds it handles and leave the rest to the hooks.
	 */
	@Override
	public void visitXCreate(final XCreate node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXCreate(final XCreate node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXInsert(final XInsert node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXInsert(final XInsert node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXAdd(final XAdd node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXAdd(final XAdd node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXDelete(final XDelete node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXDelete(final XDelete node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXIndent(final XIndent node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXIndent(final XIndent node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXMove(final XMove node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXMove(final XMove node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXPrintThis(final XPrintThis node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXPrintThis(final XPrintThis node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXRefresh(final XRefresh node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXRefresh(final XRefresh node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXRevert(final XRevert node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXRevert(final XRevert node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXUpdate(final XUpdate node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXUpdate(final XUpdate node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXPrint(final XPrint node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXPrint(final XPrint node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXLinkAction(final XLinkAction node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXLinkAction(final XLinkAction node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXReportAction(final XReportAction node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXReportAction(final XReportAction node) {
		endVisitDefault(node);
	}

	/**
	 * Each Ref form is its own type with its own pair, so handling an action kind does not catch
	 * its Ref form; both need overriding when both matter.
	 */
	@Override
	public void visitXActionRef(final XActionRef node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXActionRef(final XActionRef node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXCreateRef(final XCreateRef node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXCreateRef(final XCreateRef node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXDeleteRef(final XDeleteRef node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXDeleteRef(final XDeleteRef node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXIndentRef(final XIndentRef node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXIndentRef(final XIndentRef node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXMoveRef(final XMoveRef node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXMoveRef(final XMoveRef node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXPrintRef(final XPrintRef node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXPrintRef(final XPrintRef node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXPrintThisRef(final XPrintThisRef node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXPrintThisRef(final XPrintThisRef node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXRefreshRef(final XRefreshRef node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXRefreshRef(final XRefreshRef node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXRevertRef(final XRevertRef node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXRevertRef(final XRevertRef node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXUpdateRef(final XUpdateRef node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXUpdateRef(final XUpdateRef node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXLinkActionRef(final XLinkActionRef node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXLinkActionRef(final XLinkActionRef node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXReportActionRef(final XReportActionRef node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXReportActionRef(final XReportActionRef node) {
		endVisitDefault(node);
	}

	/**
	 * Exclude and ActionsOrder also have conditional If, ElseIf and Else types further down, each
	 * with separate pairs.
	 */
	@Override
	public void visitXExclude(final XExclude node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXExclude(final XExclude node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXActionsOrder(final XActionsOrder node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXActionsOrder(final XActionsOrder node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXStandardActions(final XStandardActions node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXStandardActions(final XStandardActions node) {
		endVisitDefault(node);
	}

	/**
	 * ActionArgument is distinct from the ActionArgumentIf family below; a subclass handling
	 * arguments of both shapes must cover both.
	 */
	@Override
	public void visitXActionArgument(final XActionArgument node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXActionArgument(final XActionArgument node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXReportQuery(final XReportQuery node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXReportQuery(final XReportQuery node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXReportQueryRef(final XReportQueryRef node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXReportQueryRef(final XReportQueryRef node) {
		endVisitDefault(node);
	}

	/**
	 * A ReportView in an XView's mixed list has its acceptVoid called from XView.acceptChildren;
	 * the report control bar routes through its own pair.
	 */
	@Override
	public void visitXReportView(final XReportView node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXReportView(final XReportView node) {
		endVisitDefault(node);
	}

	/**
	 * ReportControlBar forwards on its own; a ReportView override does not see it.
	 */
	@Override
	public void visitXReportControlBar(final XReportControlBar node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXReportControlBar(final XReportControlBar node) {
		endVisitDefault(node);
	}

	/**
	 * Browser, its control bar, its widget, its widget arguments and a single widget argument are
	 * five types with five pairs, none calling another.
	 */
	@Override
	public void visitXBrowser(final XBrowser node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXBrowser(final XBrowser node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXBrowserControlBar(final XBrowserControlBar node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXBrowserControlBar(final XBrowserControlBar node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXBrowserWidget(final XBrowserWidget node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXBrowserWidget(final XBrowserWidget node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXBrowserWidgetArguments(final XBrowserWidgetArguments node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXBrowserWidgetArguments(final XBrowserWidgetArguments node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXBrowserWidgetArgument(final XBrowserWidgetArgument node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXBrowserWidgetArgument(final XBrowserWidgetArgument node) {
		endVisitDefault(node);
	}

	/**
	 * Url, UrlQuery and UrlRef each route alone, and the conditional UrlQuery branches have their
	 * own pairs at the end.
	 */
	@Override
	public void visitXUrl(final XUrl node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXUrl(final XUrl node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXUrlQuery(final XUrlQuery node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXUrlQuery(final XUrlQuery node) {
		endVisitDefault(node);
	}

	/**
	 * The traversal does not follow the reference: XUrlRef.acceptVoid calls only this pair, so a
	 * visitor that needs the named Url's queries must look it up from getRef.
	 */
	@Override
	public void visitXUrlRef(final XUrlRef node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXUrlRef(final XUrlRef node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXTrigger(final XTrigger node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXTrigger(final XTrigger node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXAssignment(final XAssignment node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXAssignment(final XAssignment node) {
		endVisitDefault(node);
	}

	/**
	 * getCondition gives the expression text unevaluated, and XValidation visits its steps
	 * regardless, so a visitor acting on the condition must test it here.
	 */
	@Override
	public void visitXValidation(final XValidation node) {
		visitDefault(node);
	}

	/**
	 * Runs after all content of the validation; a node visited between the two calls belongs to
	 * it, and the order of calls is the only link the visitor gets.
	 */
	@Override
	public void endVisitXValidation(final XValidation node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXError(final XError node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXError(final XError node) {
		endVisitDefault(node);
	}

	/**
	 * RefreshStep is a different type from Refresh and RefreshRef above; each of the three needs
	 * its own override.
	 */
	@Override
	public void visitXRefreshStep(final XRefreshStep node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXRefreshStep(final XRefreshStep node) {
		endVisitDefault(node);
	}

	/**
	 * Form link labels and buttons each come in four types: plain, Alternative,
	 * ConditionalOverride and ConditionalElseOverride. Covering one kind fully takes four
	 * overrides or the hooks.
	 */
	@Override
	public void visitXFormLinkLabel(final XFormLinkLabel node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXFormLinkLabel(final XFormLinkLabel node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXFormLinkLabelAlternative(final XFormLinkLabelAlternative node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXFormLinkLabelAlternative(final XFormLinkLabelAlternative node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXFormLinkLabelConditionalOverride(final XFormLinkLabelConditionalOverride node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXFormLinkLabelConditionalOverride(final XFormLinkLabelConditionalOverride node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXFormLinkLabelConditionalElseOverride(final XFormLinkLabelConditionalElseOverride node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXFormLinkLabelConditionalElseOverride(final XFormLinkLabelConditionalElseOverride node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXFormLinkButton(final XFormLinkButton node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXFormLinkButton(final XFormLinkButton node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXFormLinkButtonAlternative(final XFormLinkButtonAlternative node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXFormLinkButtonAlternative(final XFormLinkButtonAlternative node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXFormLinkButtonConditionalOverride(final XFormLinkButtonConditionalOverride node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXFormLinkButtonConditionalOverride(final XFormLinkButtonConditionalOverride node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXFormLinkButtonConditionalElseOverride(final XFormLinkButtonConditionalElseOverride node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXFormLinkButtonConditionalElseOverride(final XFormLinkButtonConditionalElseOverride node) {
		endVisitDefault(node);
	}

	/**
	 * Table link labels follow the same four-type split as the form link types above, with pairs
	 * of their own.
	 */
	@Override
	public void visitXTableLinkLabel(final XTableLinkLabel node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXTableLinkLabel(final XTableLinkLabel node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXTableLinkLabelAlternative(final XTableLinkLabelAlternative node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXTableLinkLabelAlternative(final XTableLinkLabelAlternative node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXTableLinkLabelConditionalOverride(final XTableLinkLabelConditionalOverride node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXTableLinkLabelConditionalOverride(final XTableLinkLabelConditionalOverride node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXTableLinkLabelConditionalElseOverride(final XTableLinkLabelConditionalElseOverride node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXTableLinkLabelConditionalElseOverride(final XTableLinkLabelConditionalElseOverride node) {
		endVisitDefault(node);
	}

	/**
	 * Waypoint, Target, PaneFocus, Match and PaneRestriction each forward alone; none shares a
	 * method with the view types.
	 */
	@Override
	public void visitXWaypoint(final XWaypoint node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXWaypoint(final XWaypoint node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXTarget(final XTarget node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXTarget(final XTarget node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXPaneFocus(final XPaneFocus node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXPaneFocus(final XPaneFocus node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXMatch(final XMatch node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXMatch(final XMatch node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXPaneRestriction(final XPaneRestriction node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXPaneRestriction(final XPaneRestriction node) {
		endVisitDefault(node);
	}

	/**
	 * From here each conditional family is three types, If, ElseIf and Else, with separate
	 * methods; a subclass wanting every branch of a family overrides three pairs or uses the
	 * hooks.
	 */
	@Override
	public void visitXActionsIf(final XActionsIf node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXActionsIf(final XActionsIf node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXActionsElseIf(final XActionsElseIf node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXActionsElseIf(final XActionsElseIf node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXActionsElse(final XActionsElse node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXActionsElse(final XActionsElse node) {
		endVisitDefault(node);
	}

	/**
	 * The ActionsGroup family is distinct from the Actions family above, though their If, ElseIf
	 * and Else shapes match.
	 */
	@Override
	public void visitXActionsGroupIf(final XActionsGroupIf node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXActionsGroupIf(final XActionsGroupIf node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXActionsGroupElseIf(final XActionsGroupElseIf node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXActionsGroupElseIf(final XActionsGroupElseIf node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXActionsGroupElse(final XActionsGroupElse node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXActionsGroupElse(final XActionsGroupElse node) {
		endVisitDefault(node);
	}

	/**
	 * These Exclude branches are separate from visitXExclude above, so code that handles Exclude
	 * does not see them unless it overrides these too.
	 */
	@Override
	public void visitXExcludeIf(final XExcludeIf node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXExcludeIf(final XExcludeIf node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXExcludeElseIf(final XExcludeElseIf node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXExcludeElseIf(final XExcludeElseIf node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXExcludeElse(final XExcludeElse node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXExcludeElse(final XExcludeElse node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXActionsOrderIf(final XActionsOrderIf node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXActionsOrderIf(final XActionsOrderIf node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXActionsOrderElseIf(final XActionsOrderElseIf node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXActionsOrderElseIf(final XActionsOrderElseIf node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXActionsOrderElse(final XActionsOrderElse node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXActionsOrderElse(final XActionsOrderElse node) {
		endVisitDefault(node);
	}

	/**
	 * ActionArgument and ReportArgument each have their own family; the report argument branches
	 * below are not the same types as the action ones.
	 */
	@Override
	public void visitXActionArgumentIf(final XActionArgumentIf node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXActionArgumentIf(final XActionArgumentIf node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXActionArgumentElseIf(final XActionArgumentElseIf node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXActionArgumentElseIf(final XActionArgumentElseIf node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXActionArgumentElse(final XActionArgumentElse node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXActionArgumentElse(final XActionArgumentElse node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXReportArgumentIf(final XReportArgumentIf node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXReportArgumentIf(final XReportArgumentIf node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXReportArgumentElseIf(final XReportArgumentElseIf node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXReportArgumentElseIf(final XReportArgumentElseIf node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXReportArgumentElse(final XReportArgumentElse node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXReportArgumentElse(final XReportArgumentElse node) {
		endVisitDefault(node);
	}

	/**
	 * The Report family differs from both ReportArgument and ReportAction; three separate sets of
	 * pairs cover those names.
	 */
	@Override
	public void visitXReportIf(final XReportIf node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXReportIf(final XReportIf node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXReportElseIf(final XReportElseIf node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXReportElseIf(final XReportElseIf node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXReportElse(final XReportElse node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXReportElse(final XReportElse node) {
		endVisitDefault(node);
	}

	/**
	 * The Browser and BrowserWidgetArguments families are separate types; a Browser override does
	 * not catch their conditional branches.
	 */
	@Override
	public void visitXBrowserIf(final XBrowserIf node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXBrowserIf(final XBrowserIf node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXBrowserElseIf(final XBrowserElseIf node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXBrowserElseIf(final XBrowserElseIf node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXBrowserElse(final XBrowserElse node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXBrowserElse(final XBrowserElse node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXBrowserWidgetArgumentsIf(final XBrowserWidgetArgumentsIf node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXBrowserWidgetArgumentsIf(final XBrowserWidgetArgumentsIf node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXBrowserWidgetArgumentsElseIf(final XBrowserWidgetArgumentsElseIf node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXBrowserWidgetArgumentsElseIf(final XBrowserWidgetArgumentsElseIf node) {
		endVisitDefault(node);
	}

	@Override
	public void visitXBrowserWidgetArgumentsElse(final XBrowserWidgetArgumentsElse node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXBrowserWidgetArgumentsElse(final XBrowserWidgetArgumentsElse node) {
		endVisitDefault(node);
	}

	/**
	 * XUrlQueryIf visits its content whatever its condition, so a visitor evaluating url queries
	 * must test getCondition here and ignore content until endVisitXUrlQueryIf.
	 */
	@Override
	public void visitXUrlQueryIf(final XUrlQueryIf node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXUrlQueryIf(final XUrlQueryIf node) {
		endVisitDefault(node);
	}

	/**
	 * This node carries only its own condition, so the visitor must itself remember whether an
	 * earlier branch held before acting on it.
	 */
	@Override
	public void visitXUrlQueryElseIf(final XUrlQueryElseIf node) {
		visitDefault(node);
	}

	@Override
	public void endVisitXUrlQueryElseIf(final XUrlQueryElseIf node) {
		endVisitDefault(node);
	}

	/**
	 * Declares no condition attribute; whether its content applies depends only on the earlier
	 * branches, which the visitor must have recorded.
	 */
	@Override
	public void visitXUrlQueryElse(final XUrlQueryElse node) {
		visitDefault(node);
	}

	/**
	 * By this point the Else content has been walked, as XUrlQueryElse calls this only after
	 * acceptChildren.
	 */
	@Override
	public void endVisitXUrlQueryElse(final XUrlQueryElse node) {
		endVisitDefault(node);
	}
}
