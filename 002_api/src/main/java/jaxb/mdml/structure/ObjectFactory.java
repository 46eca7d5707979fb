/*
 * Registry of MDML element classes for JAXB. Each method takes no argument and returns a new
 * instance of one class through its no-argument constructor. When a context is built from this
 * package name, JAXB loads this class and learns the element classes from these return types and
 * from the classes those types reach. The factory has no fields, so one instance can serve any
 * number of callers.
 */
package jaxb.mdml.structure;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the MDML classes; names the package as a JAXB context path.
 */
@XmlRegistry
public class ObjectFactory {
	/**
	 * Nothing is set on the returned object; its fields hold whatever its constructor leaves, and
	 * the caller fills them in before marshalling.
	 */
	public XMDML createXMDML() {
		return new XMDML();
	}

	/**
	 * JAXBContext.newInstance with this package name looks for a class named ObjectFactory here,
	 * or a jaxb.index file; renaming or moving this class makes that call fail with a
	 * JAXBException.
	 */
	public XLayout createXLayout() {
		return new XLayout();
	}

	/**
	 * Every call makes a new object that is never cached, so two calls never share state and
	 * changing one object leaves the other alone.
	 */
	public XFragment createXFragment() {
		return new XFragment();
	}

	public XGlobal createXGlobal() {
		return new XGlobal();
	}

	public XGlobalDefine createXGlobalDefine() {
		return new XGlobalDefine();
	}

	public XFilterConfiguration createXFilterConfiguration() {
		return new XFilterConfiguration();
	}

	public XDefine createXDefine() {
		return new XDefine();
	}

	/**
	 * Each method needs its class to have a no-argument constructor visible from this package;
	 * removing one breaks the build here, and JAXB also needs such a constructor to unmarshal.
	 */
	public XLayoutMember createXLayoutMember() {
		return new XLayoutMember();
	}

	public XView createXView() {
		return new XView();
	}

	public XViewParameters createXViewParameters() {
		return new XViewParameters();
	}

	public XViewParameter createXViewParameter() {
		return new XViewParameter();
	}

	public XGroup createXGroup() {
		return new XGroup();
	}

	public XColumns createXColumns() {
		return new XColumns();
	}

	public XTableField createXTableField() {
		return new XTableField();
	}

	public XTableUnitField createXTableUnitField() {
		return new XTableUnitField();
	}

	/**
	 * The methods only construct objects; none links the new object to a parent or a child, so
	 * building the tree is left to the caller.
	 */
	public XTableDescription createXTableDescription() {
		return new XTableDescription();
	}

	public XOption createXOption() {
		return new XOption();
	}

	public XCompactFilter createXCompactFilter() {
		return new XCompactFilter();
	}

	public XStyle createXStyle() {
		return new XStyle();
	}

	public XStyleDefinition createXStyleDefinition() {
		return new XStyleDefinition();
	}

	public XFunction createXFunction() {
		return new XFunction();
	}

	public XValue createXValue() {
		return new XValue();
	}

	/**
	 * A new element class added to this package needs its own method here unless another known
	 * class already refers to it; otherwise a context built from the package name does not know
	 * it.
	 */
	public XInclude createXInclude() {
		return new XInclude();
	}

	public XWidgetDefinition createXWidgetDefinition() {
		return new XWidgetDefinition();
	}

	public XDescription createXDescription() {
		return new XDescription();
	}

	public XPaletteDefinition createXPaletteDefinition() {
		return new XPaletteDefinition();
	}

	public XDataSourceDefinition createXDataSourceDefinition() {
		return new XDataSourceDefinition();
	}

	public XReportQueryDefine createXReportQueryDefine() {
		return new XReportQueryDefine();
	}

	public XUrlDefine createXUrlDefine() {
		return new XUrlDefine();
	}

	public XActions createXActions() {
		return new XActions();
	}

	public XActionGroup createXActionGroup() {
		return new XActionGroup();
	}

	public XAction createXAction() {
		return new XAction();
	}

	public XActionConfiguration createXActionConfiguration() {
		return new XActionConfiguration();
	}

	/**
	 * No method here carries XmlElementDecl, so the factory yields plain class instances and no
	 * JAXBElement wrappers.
	 */
	public XCreate createXCreate() {
		return new XCreate();
	}

	public XInsert createXInsert() {
		return new XInsert();
	}

	public XAdd createXAdd() {
		return new XAdd();
	}

	public XDelete createXDelete() {
		return new XDelete();
	}

	public XIndent createXIndent() {
		return new XIndent();
	}

	public XMove createXMove() {
		return new XMove();
	}

	public XPrintThis createXPrintThis() {
		return new XPrintThis();
	}

	public XRefresh createXRefresh() {
		return new XRefresh();
	}

	public XRevert createXRevert() {
		return new XRevert();
	}

	public XUpdate createXUpdate() {
		return new XUpdate();
	}

	public XPrint createXPrint() {
		return new XPrint();
	}

	public XLinkAction createXLinkAction() {
		return new XLinkAction();
	}

	public XReportAction createXReportAction() {
		return new XReportAction();
	}

	/**
	 * Each method stands alone and calls no other, so adding, removing or reordering methods
	 * affects only the class concerned.
	 */
	public XActionRef createXActionRef() {
		return new XActionRef();
	}

	public XCreateRef createXCreateRef() {
		return new XCreateRef();
	}

	public XDeleteRef createXDeleteRef() {
		return new XDeleteRef();
	}

	public XIndentRef createXIndentRef() {
		return new XIndentRef();
	}

	public XMoveRef createXMoveRef() {
		return new XMoveRef();
	}

	public XPrintRef createXPrintRef() {
		return new XPrintRef();
	}

	public XPrintThisRef createXPrintThisRef() {
		return new XPrintThisRef();
	}

	public XRefreshRef createXRefreshRef() {
		return new XRefreshRef();
	}

	public XRevertRef createXRevertRef() {
		return new XRevertRef();
	}

	public XUpdateRef createXUpdateRef() {
		return new XUpdateRef();
	}

	public XLinkActionRef createXLinkActionRef() {
		return new XLinkActionRef();
	}

	public XReportActionRef createXReportActionRef() {
		return new XReportActionRef();
	}

	/**
	 * The declared return type is what JAXB registers, so declaring a supertype here would not
	 * register the class actually built.
	 */
	public XExclude createXExclude() {
		return new XExclude();
	}

	public XActionsOrder createXActionsOrder() {
		return new XActionsOrder();
	}

	public XStandardActions createXStandardActions() {
		return new XStandardActions();
	}

	public XActionArgument createXActionArgument() {
		return new XActionArgument();
	}

	public XReportQuery createXReportQuery() {
		return new XReportQuery();
	}

	public XReportQueryRef createXReportQueryRef() {
		return new XReportQueryRef();
	}

	public XReportView createXReportView() {
		return new XReportView();
	}

	public XReportControlBar createXReportControlBar() {
		return new XReportControlBar();
	}

	/**
	 * Calling any of these methods needs no JAXBContext; the objects are ordinary Java objects
	 * until they are marshalled.
	 */
	public XBrowser createXBrowser() {
		return new XBrowser();
	}

	public XBrowserControlBar createXBrowserControlBar() {
		return new XBrowserControlBar();
	}

	public XBrowserWidget createXBrowserWidget() {
		return new XBrowserWidget();
	}

	public XBrowserWidgetArguments createXBrowserWidgetArguments() {
		return new XBrowserWidgetArguments();
	}

	public XBrowserWidgetArgument createXBrowserWidgetArgument() {
		return new XBrowserWidgetArgument();
	}

	public XUrl createXUrl() {
		return new XUrl();
	}

	public XUrlQuery createXUrlQuery() {
		return new XUrlQuery();
	}

	public XUrlRef createXUrlRef() {
		return new XUrlRef();
	}

	/**
	 * No class appears twice in this factory; a second method returning the same class would add
	 * nothing to the context.
	 */
	public XTrigger createXTrigger() {
		return new XTrigger();
	}

	public XAssignment createXAssignment() {
		return new XAssignment();
	}

	public XValidation createXValidation() {
		return new XValidation();
	}

	public XError createXError() {
		return new XError();
	}

	public XRefreshStep createXRefreshStep() {
		return new XRefreshStep();
	}

	public XFormLinkLabel createXFormLinkLabel() {
		return new XFormLinkLabel();
	}

	public XFormLinkLabelAlternative createXFormLinkLabelAlternative() {
		return new XFormLinkLabelAlternative();
	}

	public XFormLinkLabelConditionalOverride createXFormLinkLabelConditionalOverride() {
		return new XFormLinkLabelConditionalOverride();
	}

	public XFormLinkLabelConditionalElseOverride createXFormLinkLabelConditionalElseOverride() {
		return new XFormLinkLabelConditionalElseOverride();
	}

	public XFormLinkButton createXFormLinkButton() {
		return new XFormLinkButton();
	}

	public XFormLinkButtonAlternative createXFormLinkButtonAlternative() {
		return new XFormLinkButtonAlternative();
	}

	public XFormLinkButtonConditionalOverride createXFormLinkButtonConditionalOverride() {
		return new XFormLinkButtonConditionalOverride();
	}

	public XFormLinkButtonConditionalElseOverride createXFormLinkButtonConditionalElseOverride() {
		return new XFormLinkButtonConditionalElseOverride();
	}

	public XTableLinkLabel createXTableLinkLabel() {
		return new XTableLinkLabel();
	}

	public XTableLinkLabelAlternative createXTableLinkLabelAlternative() {
		return new XTableLinkLabelAlternative();
	}

	public XTableLinkLabelConditionalOverride createXTableLinkLabelConditionalOverride() {
		return new XTableLinkLabelConditionalOverride();
	}

	public XTableLinkLabelConditionalElseOverride createXTableLinkLabelConditionalElseOverride() {
		return new XTableLinkLabelConditionalElseOverride();
	}

	public XWaypoint createXWaypoint() {
		return new XWaypoint();
	}

	public XTarget createXTarget() {
		return new XTarget();
	}

	public XPaneFocus createXPaneFocus() {
		return new XPaneFocus();
	}

	public XMatch createXMatch() {
		return new XMatch();
	}

	public XPaneRestriction createXPaneRestriction() {
		return new XPaneRestriction();
	}

	/**
	 * From here to the end, the If, ElseIf and Else forms of each element are separate classes,
	 * and each form gets its own method and its own return type.
	 */
	public XActionsIf createXActionsIf() {
		return new XActionsIf();
	}

	public XActionsElseIf createXActionsElseIf() {
		return new XActionsElseIf();
	}

	public XActionsElse createXActionsElse() {
		return new XActionsElse();
	}

	public XActionsGroupIf createXActionsGroupIf() {
		return new XActionsGroupIf();
	}

	public XActionsGroupElseIf createXActionsGroupElseIf() {
		return new XActionsGroupElseIf();
	}

	public XActionsGroupElse createXActionsGroupElse() {
		return new XActionsGroupElse();
	}

	public XExcludeIf createXExcludeIf() {
		return new XExcludeIf();
	}

	public XExcludeElseIf createXExcludeElseIf() {
		return new XExcludeElseIf();
	}

	public XExcludeElse createXExcludeElse() {
		return new XExcludeElse();
	}

	public XActionsOrderIf createXActionsOrderIf() {
		return new XActionsOrderIf();
	}

	public XActionsOrderElseIf createXActionsOrderElseIf() {
		return new XActionsOrderElseIf();
	}

	public XActionsOrderElse createXActionsOrderElse() {
		return new XActionsOrderElse();
	}

	public XActionArgumentIf createXActionArgumentIf() {
		return new XActionArgumentIf();
	}

	public XActionArgumentElseIf createXActionArgumentElseIf() {
		return new XActionArgumentElseIf();
	}

	public XActionArgumentElse createXActionArgumentElse() {
		return new XActionArgumentElse();
	}

	public XReportArgumentIf createXReportArgumentIf() {
		return new XReportArgumentIf();
	}

	public XReportArgumentElseIf createXReportArgumentElseIf() {
		return new XReportArgumentElseIf();
	}

	public XReportArgumentElse createXReportArgumentElse() {
		return new XReportArgumentElse();
	}

	public XReportIf createXReportIf() {
		return new XReportIf();
	}

	public XReportElseIf createXReportElseIf() {
		return new XReportElseIf();
	}

	public XReportElse createXReportElse() {
		return new XReportElse();
	}

	/**
	 * A call has no side effect beyond allocating the new object, so these methods can be called
	 * any number of times and in any order.
	 */
	public XBrowserIf createXBrowserIf() {
		return new XBrowserIf();
	}

	public XBrowserElseIf createXBrowserElseIf() {
		return new XBrowserElseIf();
	}

	public XBrowserElse createXBrowserElse() {
		return new XBrowserElse();
	}

	public XBrowserWidgetArgumentsIf createXBrowserWidgetArgumentsIf() {
		return new XBrowserWidgetArgumentsIf();
	}

	public XBrowserWidgetArgumentsElseIf createXBrowserWidgetArgumentsElseIf() {
		return new XBrowserWidgetArgumentsElseIf();
	}

	public XBrowserWidgetArgumentsElse createXBrowserWidgetArgumentsElse() {
		return new XBrowserWidgetArgumentsElse();
	}

	public XUrlQueryIf createXUrlQueryIf() {
		return new XUrlQueryIf();
	}

	public XUrlQueryElseIf createXUrlQueryElseIf() {
		return new XUrlQueryElseIf();
	}

	public XUrlQueryElse createXUrlQueryElse() {
		return new XUrlQueryElse();
	}
}
