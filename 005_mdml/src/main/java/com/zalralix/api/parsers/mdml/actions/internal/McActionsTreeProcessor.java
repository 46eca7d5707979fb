/*
 * Turns a parsed MDML actions document, held as JAXB objects, into AST nodes and passes them one
 * at a time to a handler supplied through the superclass. A tree walk calls each visitX method on
 * entry to an element and each endVisitX method on exit. Container elements map to paired
 * startX/endX handler calls, so the handler can track nesting; leaf elements map to one handler
 * call. If, else-if and else branches are all handed to the inherited conditional methods. Shared
 * query arguments and URL queries named by a ref are looked up in the macro environment and
 * replayed through the visitor methods.
 */
package com.zalralix.api.parsers.mdml.actions.internal;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.panevalue.MeStandardPaneAction;
import com.zalralix.api.dialog.McLayoutName;
import com.zalralix.api.dialog.MiLayoutName;
import com.zalralix.api.expression.title.McTitleExpression;
import com.zalralix.api.expression.title.MiTitleExpression;
import com.zalralix.api.parsers.mdml.McMdmlParserUtility;
import com.zalralix.api.parsers.mdml.MeMdmlActions;
import com.zalralix.api.parsers.mdml.ast.MiActionArgument;
import com.zalralix.api.parsers.mdml.ast.MiActionGroup;
import com.zalralix.api.parsers.mdml.ast.MiActionReference;
import com.zalralix.api.parsers.mdml.ast.MiActions;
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
import com.zalralix.api.parsers.mdml.ast.MiUpdateAction;
import com.zalralix.api.parsers.mdml.ast.internal.McAstNodeFactory;
import com.zalralix.api.parsers.mdml.ast.internal.McPlaceHolderExpression;
import com.zalralix.api.parsers.mdml.ast.util.McUrlAttribute;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseActionGroup;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.api.parsers.mdml.ast.util.MiPlaceHolderExpressionAttribute;
import com.zalralix.api.parsers.mdml.ast.util.MiUrlAttribute;
import com.zalralix.api.parsers.mdml.internal.McConditionalTreeProcessor;
import com.zalralix.api.parsers.mdml.macros.MiJaxbMacroEnvironment;
import com.zalralix.api.report.MeReportOutputType;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.text.internal.MiTemplate;
import com.zalralix.util.typesafe.MiList;

import jaxb.mdml.structure.XAction;
import jaxb.mdml.structure.XActionArgument;
import jaxb.mdml.structure.XActionArgumentElse;
import jaxb.mdml.structure.XActionArgumentElseIf;
import jaxb.mdml.structure.XActionArgumentIf;
import jaxb.mdml.structure.XActionGroup;
import jaxb.mdml.structure.XActionRef;
import jaxb.mdml.structure.XActionRefBase;
import jaxb.mdml.structure.XActions;
import jaxb.mdml.structure.XActionsElse;
import jaxb.mdml.structure.XActionsElseIf;
import jaxb.mdml.structure.XActionsGroupElse;
import jaxb.mdml.structure.XActionsGroupElseIf;
import jaxb.mdml.structure.XActionsGroupIf;
import jaxb.mdml.structure.XActionsIf;
import jaxb.mdml.structure.XActionsOrder;
import jaxb.mdml.structure.XActionsOrderElse;
import jaxb.mdml.structure.XActionsOrderElseIf;
import jaxb.mdml.structure.XActionsOrderIf;
import jaxb.mdml.structure.XAdd;
import jaxb.mdml.structure.XCreate;
import jaxb.mdml.structure.XCreateRef;
import jaxb.mdml.structure.XDelete;
import jaxb.mdml.structure.XDeleteRef;
import jaxb.mdml.structure.XExclude;
import jaxb.mdml.structure.XExcludeElse;
import jaxb.mdml.structure.XExcludeElseIf;
import jaxb.mdml.structure.XExcludeIf;
import jaxb.mdml.structure.XGeneralActionScopeProvider;
import jaxb.mdml.structure.XIndent;
import jaxb.mdml.structure.XIndentRef;
import jaxb.mdml.structure.XInsert;
import jaxb.mdml.structure.XLinkAction;
import jaxb.mdml.structure.XLinkActionRef;
import jaxb.mdml.structure.XMove;
import jaxb.mdml.structure.XMoveRef;
import jaxb.mdml.structure.XPrint;
import jaxb.mdml.structure.XPrintRef;
import jaxb.mdml.structure.XPrintThis;
import jaxb.mdml.structure.XPrintThisRef;
import jaxb.mdml.structure.XRefresh;
import jaxb.mdml.structure.XRefreshRef;
import jaxb.mdml.structure.XReportAction;
import jaxb.mdml.structure.XReportActionRef;
import jaxb.mdml.structure.XReportArgumentElse;
import jaxb.mdml.structure.XReportArgumentElseIf;
import jaxb.mdml.structure.XReportArgumentIf;
import jaxb.mdml.structure.XReportQuery;
import jaxb.mdml.structure.XReportQueryRef;
import jaxb.mdml.structure.XRevert;
import jaxb.mdml.structure.XRevertRef;
import jaxb.mdml.structure.XStandardActions;
import jaxb.mdml.structure.XUpdate;
import jaxb.mdml.structure.XUpdateRef;
import jaxb.mdml.structure.XUrl;
import jaxb.mdml.structure.XUrlQuery;
import jaxb.mdml.structure.XUrlRef;

public final class McActionsTreeProcessor
		extends McConditionalTreeProcessor<XGeneralActionScopeProvider, MiAstNode, MiActionsTreeProcessor.MiHandler<MiAstNode>>
		implements MiActionsTreeProcessor {

	/**
	 * Macro environment used only to resolve ref attributes on report queries and URLs into the
	 * argument and URL-query elements they point to.
	 */
	private final MiJaxbMacroEnvironment environment;

	/**
	 * Static factory that returns the processor typed as its interface; the constructor is
	 * private, so this is the only way to get an instance.
	 */
	public static MiActionsTreeProcessor create(MiJaxbMacroEnvironment environment) {
		return new McActionsTreeProcessor(environment);
	}

	/**
	 * Shared by every ref visitor: the raw ref string becomes a key, and that key becomes a
	 * reference node. The standard-action ref visitors fill in a missing ref before calling this,
	 * so the key is built from their default name rather than from null.
	 */
	private static MiActionReference actionReference(XActionRefBase xActionReference) {
		MiKey referencedActionName = McKey.key(xActionReference.getRef());
		return McAstNodeFactory.createActionReferenceNode(referencedActionName);
	}

	private McActionsTreeProcessor(MiJaxbMacroEnvironment environment) {
		this.environment = environment;
	}

	/**
	 * Opens the root actions node. The all flag is parsed as a boolean expression, with false
	 * passed to the parser alongside the raw value, and the collapse order is turned into a typed
	 * key list. Both are stored on the node before startActions, and endVisitXActions closes it.
	 */
	@Override
	public void visitXActions(XActions xActions) {
		final MiExpressionAttribute<McBooleanDataValue> all = McMdmlParserUtility.parseBooleanExpression(xActions.getAll(), false);
		final MiList<MiKey> collapseOrder = McMdmlParserUtility.convertToTypeSafeKeyList(xActions.getCollapseOrder());
		final MiActions actions = McAstNodeFactory.createActionsNode(all, collapseOrder);
		getHandler().startActions(actions);
	}

	public void endVisitXActions(XActions xActions) {
		getHandler().endActions();
	}

	/**
	 * An exclude node carries no data of its own; it only opens a scope that endVisitXExclude
	 * closes, and the handler gets the enclosed elements between the two calls.
	 */
	public void visitXExclude(XExclude xExclude) {
		final MiExclude exclude = McAstNodeFactory.createExcludeNode();
		getHandler().startExclude(exclude);

	}

	public void endVisitXExclude(XExclude xExclude) {
		getHandler().endExclude();
	}

	/**
	 * Title and tooltip are wrapped as title expressions straight from the raw attribute strings.
	 * Standard actions is a leaf, so there is no matching end call.
	 */
	public void visitXStandardActions(XStandardActions xStandardActions) {
		final MiTitleExpression titleExpression = new McTitleExpression(xStandardActions.getTitle());
		final MiTitleExpression tooltipExpression = new McTitleExpression(xStandardActions.getTooltip());
		getHandler().standardActions(McAstNodeFactory.createStandardActionsNode(titleExpression, tooltipExpression));
	}

	/**
	 * The shared group attributes are pulled out by actionGroupBasics, and the group stays open
	 * until endVisitXActionGroup.
	 */
	public void visitXActionGroup(XActionGroup xActionGroup) {
		final MiBaseActionGroup actionGroupBasics = McMdmlActionsParserUtility.actionGroupBasics(xActionGroup);
		final MiActionGroup actionGroup = McAstNodeFactory.createActionGroupNode(actionGroupBasics);
		getHandler().startActionGroup(actionGroup);

	}

	public void endVisitXActionGroup(XActionGroup xActionGroup) {
		getHandler().endActionGroup();
	}

	/**
	 * The source key is used twice: once to build the common action attributes and once again as
	 * its own field on the application action node.
	 */
	public void visitXAction(XAction xAction) {
		final MiKey source = McKey.key(xAction.getSource());
		final MiBaseAction actionBasics = McMdmlActionsParserUtility.actionBasics(xAction, source);
		final MiApplicationAction applicationAction = McAstNodeFactory.createActionNode(actionBasics, source);
		getHandler().startAction(applicationAction);
	}

	public void endVisitXAction(XAction xAction) {
		getHandler().endAction();
	}

	/**
	 * Argument conditionals do no work here; the inherited conditional processor tracks the if,
	 * else-if and else structure. Each start must be matched by the end call of the same kind.
	 */
	public void visitXActionArgumentIf(XActionArgumentIf xActionArgumentIf) {
		this.startIf(xActionArgumentIf.getCondition());
	}

	public void visitXActionArgumentElseIf(XActionArgumentElseIf xActionArgumentElseIf) {
		this.startElseIf(xActionArgumentElseIf.getCondition());
	}

	public void visitXActionArgumentElse(XActionArgumentElse xActionArgumentElse) {
		this.startElse();
	}

	public void endVisitXActionArgumentIf(XActionArgumentIf xActionArgumentIf) {
		this.endIf();
	}

	public void endVisitXActionArgumentElseIf(XActionArgumentElseIf xActionArgumentElseIf) {
		this.endElseIf();
	}

	public void endVisitXActionArgumentElse(XActionArgumentElse xActionArgumentElse) {
		this.endElse();
	}

	/**
	 * Also called directly by the report query visitors to replay arguments resolved from a ref.
	 * Because of that, this method must rely only on the element passed in and not on where it
	 * sits in the tree walk.
	 */
	public void visitXActionArgument(XActionArgument xActionArgument) {
		final MiKey parameterName = McKey.key(xActionArgument.getParameter());
		final MiExpression<McDataValue> argumentValue = McMdmlActionsParserUtility.getActionArgumentValue(xActionArgument);
		final MiActionArgument actionArgument = McAstNodeFactory.createActionArgument(parameterName, argumentValue);
		getHandler().actionArgument(actionArgument);
	}

	public void visitXActionRef(XActionRef xActionRef) {
		final MiActionReference actionReference = actionReference(xActionRef);
		getHandler().actionReference(actionReference);

	}

	/**
	 * The create model name goes to actionBasics with the element, and initPostTrigger is parsed
	 * as a sequence id list. The handler gets create rather than a start call, yet endVisitXCreate
	 * still sends endCreate, so handlers must accept that pair.
	 */
	public void visitXCreate(XCreate xCreate) {
		final MiBaseAction actionBasics = McMdmlActionsParserUtility.actionBasics(xCreate, 
			MeStandardPaneAction.CREATE.getModelName());
		final MiList<MiKey> initTriggers = McMdmlParserUtility.parseSequenceIdList(xCreate.getInitPostTrigger());
		final MiCreateAction createAction = McAstNodeFactory.createCreateActionNode(actionBasics, initTriggers);
		getHandler().create(createAction);
	}

	/**
	 * A create ref with no ref attribute is written back onto the JAXB element as the canonical
	 * create model name. This changes the input object, so later readers of the element see the
	 * default too. The same pattern recurs in the other standard-action ref visitors.
	 */
	public void visitXCreateRef(XCreateRef xCreateRef) {
		if (xCreateRef.getRef() == null) {
			xCreateRef.setRef(MeStandardPaneAction.CREATE.getModelName().asCanonical());
		}
		final MiActionReference actionReference = actionReference(xCreateRef);
		getHandler().actionReference(actionReference);

	}

	public void endVisitXCreate(XCreate xCreate) {
		getHandler().endCreate();
	}

	/**
	 * Leaf action: the insert model name goes into actionBasics and the handler gets one insert
	 * call with no end counterpart.
	 */
	public void visitXInsert(XInsert xInsert) {
		final MiBaseAction actionBasics = McMdmlActionsParserUtility.actionBasics(xInsert, 
			MeStandardPaneAction.INSERT.getModelName());
		final MiInsertAction insertAction = McAstNodeFactory.createInsertActionNode(actionBasics);
		getHandler().insert(insertAction);
	}

	/**
	 * The add element reaches the handler through append, not a method named add.
	 */
	public void visitXAdd(XAdd xAdd) {
		final MiBaseAction actionBasics = McMdmlActionsParserUtility.actionBasics(xAdd, 
			MeStandardPaneAction.ADD.getModelName());
		final MiAddAction addAction = McAstNodeFactory.createAddActionNode(actionBasics);
		getHandler().append(addAction);
	}

	/**
	 * Leaf action built from the delete model name; there is no end visitor for delete.
	 */
	public void visitXDelete(XDelete xDelete) {
		final MiBaseAction actionBasics = McMdmlActionsParserUtility.actionBasics(xDelete, 
			MeStandardPaneAction.DELETE.getModelName());
		final MiDeleteAction deleteAction = McAstNodeFactory.createDeleteActionNode(actionBasics);
		getHandler().delete(deleteAction);
	}

	/**
	 * An empty ref defaults to the canonical delete model name and is stored on the element before
	 * the reference node is built.
	 */
	public void visitXDeleteRef(XDeleteRef xDeleteRef) {
		if (xDeleteRef.getRef() == null) {
			xDeleteRef.setRef(MeStandardPaneAction.DELETE.getModelName().asCanonical());
		}
		final MiActionReference actionReference = actionReference(xDeleteRef);
		getHandler().actionReference(actionReference);

	}

	/**
	 * Indent elements are built with the horizontal move model name, not a name of their own.
	 */
	public void visitXIndent(XIndent xIndent) {
		final MiBaseAction actionBasics = McMdmlActionsParserUtility.actionBasics(xIndent, 
			MeMdmlActions.MOVE_HORIZONTAL.getModelName());
		final MiIndentAction indentAction = McAstNodeFactory.createIndentActionNode(actionBasics);
		getHandler().indent(indentAction);
	}

	public void visitXIndentRef(XIndentRef xIndentRef) {
		// The default is the horizontal move name, the same name visitXIndent uses for its node.
		if (xIndentRef.getRef() == null) {
			xIndentRef.setRef(MeMdmlActions.MOVE_HORIZONTAL.getModelName().asCanonical());
		}
		final MiActionReference actionReference = actionReference(xIndentRef);
		getHandler().actionReference(actionReference);
	}

	/**
	 * Move elements use the vertical move model name, while indent uses the horizontal one.
	 */
	public void visitXMove(XMove xMove) {
		final MiBaseAction actionBasics = McMdmlActionsParserUtility.actionBasics(xMove, 
			MeMdmlActions.MOVE_VERTICAL.getModelName());
		final MiMoveAction moveAction = McAstNodeFactory.createMoveActionNode(actionBasics);
		getHandler().move(moveAction);
	}

	/**
	 * A missing ref is filled with the vertical move name, which matches the name visitXMove uses
	 * for its node.
	 */
	public void visitXMoveRef(XMoveRef xMoveRef) {
		if (xMoveRef.getRef() == null) {
			xMoveRef.setRef(MeMdmlActions.MOVE_VERTICAL.getModelName().asCanonical());
		}
		final MiActionReference actionReference = actionReference(xMoveRef);
		getHandler().actionReference(actionReference);

	}

	/**
	 * The print layout attribute becomes a layout name and is stored beside the common attributes
	 * on the print node.
	 */
	public void visitXPrint(XPrint xPrint) {
		final MiBaseAction actionBasics = McMdmlActionsParserUtility.actionBasics(xPrint, 
			MeStandardPaneAction.PRINT.getModelName());
		final MiLayoutName layout = McLayoutName.create(xPrint.getLayout());
		final MiPrintAction printAction = McAstNodeFactory.createPrintActionNode(actionBasics, layout);
		getHandler().print(printAction);
	}

	/**
	 * A missing ref defaults to the canonical print model name.
	 */
	public void visitXPrintRef(XPrintRef xPrintRef) {
		if (xPrintRef.getRef() == null) {
			xPrintRef.setRef(MeStandardPaneAction.PRINT.getModelName().asCanonical());
		}
		final MiActionReference actionReference = actionReference(xPrintRef);
		getHandler().actionReference(actionReference);
	}

	/**
	 * PrintThis has its own model name, separate from print, and carries no layout.
	 */
	public void visitXPrintThis(XPrintThis xPrintThis) {
		final MiBaseAction actionBasics = McMdmlActionsParserUtility.actionBasics(xPrintThis, 
			MeStandardPaneAction.PRINTTHIS.getModelName());
		final MiPrintThisAction printThisAction = McAstNodeFactory.createPrintThisActionNode(actionBasics);
		getHandler().printThis(printThisAction);
	}

	/**
	 * A missing ref defaults to the canonical print-this model name.
	 */
	public void visitXPrintThisRef(XPrintThisRef xPrintThisRef) {
		if (xPrintThisRef.getRef() == null) {
			xPrintThisRef.setRef(MeStandardPaneAction.PRINTTHIS.getModelName().asCanonical());
		}
		final MiActionReference actionReference = actionReference(xPrintThisRef);
		getHandler().actionReference(actionReference);
	}

	/**
	 * A missing name is written back as the canonical run-report name before actionBasics runs, so
	 * anything reading the element's name from then on sees it. This overload also receives the
	 * report-pane flag wrapped as an optional.
	 */
	public void visitXReportAction(XReportAction xReportAction) {
		if (xReportAction.getName() == null) {
			xReportAction.setName(MeMdmlActions.RUNREPORT.getModelName().asCanonical());
		}
		final MiBaseAction actionBasics = McMdmlActionsParserUtility.actionBasics(xReportAction,
			MeMdmlActions.RUNREPORT.getModelName(), McOpt.opt(xReportAction.isReportPaneAction()));
		// Engine is always turned into a key. The source, view and output fields below stay null
		// when their attribute is absent, and the null is passed on to createReportActionNode
		// unchanged.
		final MiKey engineType = McKey.key(xReportAction.getEngine());
		MiExpressionAttribute<McDataValue> documentName = null;
		if (xReportAction.getSource() != null) {
			documentName = McMdmlParserUtility.parseDataValueExpression(xReportAction.getSource());
		}
		MiExpressionAttribute<McDataValue> reportName = null;
		if (xReportAction.getView() != null) {
			reportName = McMdmlParserUtility.parseDataValueExpression(xReportAction.getView());
		}
		MeReportOutputType reportOutputType = null;
		if (xReportAction.getOutput() != null) {
			reportOutputType = McMdmlParserUtility.convertReportOutputType(xReportAction.getOutput());
		}

		final MiReportAction reportAction =
			McAstNodeFactory.createReportActionNode(actionBasics, engineType, documentName, reportName, reportOutputType);
		// Opened with startReport, so the report's arguments and queries reach the handler before
		// endVisitXReportAction sends endReport.
		getHandler().startReport(reportAction);
	}

	public void endVisitXReportAction(XReportAction xReportAction) {
		getHandler().endReport();
	}

	/**
	 * A missing ref defaults to the canonical run-report name.
	 */
	public void visitXReportActionRef(XReportActionRef xReportActionRef) {
		if (xReportActionRef.getRef() == null) {
			xReportActionRef.setRef(MeMdmlActions.RUNREPORT.getModelName().asCanonical());
		}
		final MiActionReference actionReference = actionReference(xReportActionRef);
		getHandler().actionReference(actionReference);

	}

	/**
	 * The query node is opened first, so arguments replayed from a ref land inside it. For a
	 * defined ref, every argument the environment returns for that key goes through
	 * visitXActionArgument in list order. Any arguments the walk visits later in the same query
	 * follow them.
	 */
	public void visitXReportQuery(XReportQuery xReportQuery) {
		final MiReportQuery reportQuery = McAstNodeFactory.createReportQueryNode();
		getHandler().startReportQuery(reportQuery);
		final MiKey ref = McKey.key(xReportQuery.getRef());
		if (ref.isDefined()) {
			final MiList<XActionArgument> refArguments = McMdmlParserUtility.getRefQueryArguments(ref, environment);
			for (XActionArgument refArgument : refArguments) {
				this.visitXActionArgument(refArgument);
			}
		}

	}

	public void endVisitXReportQuery(XReportQuery xReportQuery) {
		getHandler().endReportQuery();
	}

	/**
	 * The ref is looked up with no isDefined check, and no query node is opened here. The resolved
	 * arguments go to whatever node the handler currently has open, normally the enclosing report
	 * query.
	 */
	public void visitXReportQueryRef(XReportQueryRef xReportQueryRef) {
		final MiKey ref = McKey.key(xReportQueryRef.getRef());
		final MiList<XActionArgument> refArguments = McMdmlParserUtility.getRefQueryArguments(ref, environment);
		for (XActionArgument refArgument : refArguments) {
			this.visitXActionArgument(refArgument);
		}
	}

	/**
	 * Report argument conditionals use the same inherited branch handling as action argument
	 * conditionals.
	 */
	public void visitXReportArgumentIf(XReportArgumentIf xReportArgumentIf) {
		this.startIf(xReportArgumentIf.getCondition());
	}

	public void endVisitXReportArgumentIf(XReportArgumentIf xReportArgumentIf) {
		this.endIf();
	}

	public void visitXReportArgumentElseIf(XReportArgumentElseIf xReportArgumentElseIf) {
		this.startElseIf(xReportArgumentElseIf.getCondition());
	}

	public void endVisitXReportArgumentElseIf(XReportArgumentElseIf xReportArgumentElseIf) {
		this.endElseIf();
	}

	public void visitXReportArgumentElse(XReportArgumentElse xReportArgumentElse) {
		this.startElse();
	}

	public void endVisitXReportArgumentElse(XReportArgumentElse xReportArgumentElse) {
		this.endElse();
	}

	/**
	 * Leaf action built from the refresh model name.
	 */
	public void visitXRefresh(XRefresh xRefresh) {
		final MiBaseAction actionBasics = McMdmlActionsParserUtility.actionBasics(xRefresh, 
			MeStandardPaneAction.REFRESH.getModelName());
		final MiRefreshAction refreshAction = McAstNodeFactory.createRefreshActionNode(actionBasics);
		getHandler().refresh(refreshAction);
	}

	/**
	 * A missing ref defaults to the canonical refresh model name.
	 */
	public void visitXRefreshRef(XRefreshRef xRefreshRef) {
		if (xRefreshRef.getRef() == null) {
			xRefreshRef.setRef(MeStandardPaneAction.REFRESH.getModelName().asCanonical());
		}
		final MiActionReference actionReference = actionReference(xRefreshRef);
		getHandler().actionReference(actionReference);
	}

	/**
	 * Leaf action built from the revert model name.
	 */
	public void visitXRevert(XRevert xRevert) {
		final MiBaseAction actionBasics = McMdmlActionsParserUtility.actionBasics(xRevert,
			MeStandardPaneAction.REVERT.getModelName());
		final MiRevertAction revertAction = McAstNodeFactory.createRevertActionNode(actionBasics);
		getHandler().revert(revertAction);
	}

	/**
	 * A missing ref defaults to the canonical revert model name.
	 */
	public void visitXRevertRef(XRevertRef xRevertRef) {
		if (xRevertRef.getRef() == null) {
			xRevertRef.setRef(MeStandardPaneAction.REVERT.getModelName().asCanonical());
		}
		final MiActionReference actionReference = actionReference(xRevertRef);
		getHandler().actionReference(actionReference);
	}

	/**
	 * Leaf action built from the update model name.
	 */
	public void visitXUpdate(XUpdate xUpdate) {
		final MiBaseAction actionBasics = McMdmlActionsParserUtility.actionBasics(xUpdate,
			MeStandardPaneAction.UPDATE.getModelName());
		final MiUpdateAction updateAction = McAstNodeFactory.createUpdateActionNode(actionBasics);
		getHandler().update(updateAction);
	}

	/**
	 * A missing ref defaults to the canonical update model name.
	 */
	public void visitXUpdateRef(XUpdateRef xUpdateRef) {
		if (xUpdateRef.getRef() == null) {
			xUpdateRef.setRef(MeStandardPaneAction.UPDATE.getModelName().asCanonical());
		}
		final MiActionReference actionReference = actionReference(xUpdateRef);
		getHandler().actionReference(actionReference);
	}

	/**
	 * The url attribute is kept as an optional, so a link without one still builds a node. The
	 * link stays open until endVisitXLinkAction, and url children arrive inside it.
	 */
	public void visitXLinkAction(XLinkAction xLinkAction) {
		final MiBaseAction actionBasics = McMdmlActionsParserUtility.actionBasics(xLinkAction,
			MeStandardPaneAction.LINK.getModelName());
		final MiOpt<MiUrlAttribute> url = McUrlAttribute.create(xLinkAction.getUrl());
		final MiLinkAction linkAction = McAstNodeFactory.createLinkActionNode(actionBasics, url);
		getHandler().startLink(linkAction);
	}

	public void endVisitXLinkAction(XLinkAction xLinkAction) {
		getHandler().endLink();
	}

	public void visitXLinkActionRef(XLinkActionRef xLinkActionRef) {
		throw McError.createNotYetImplemented();
	}

	/**
	 * The URL value comes from the value attribute if set, otherwise from the text of the value
	 * element, otherwise from an empty string. The URL node is opened before any referenced
	 * queries are replayed, so they are nested inside it.
	 */
	public void visitXUrl(XUrl xUrl) {
		final MiKey name = McKey.key(xUrl.getName());
		final MiUrlAttribute value;
		if (xUrl.getValue() != null) {
			value = McUrlAttribute.create(xUrl.getValue()).get();
		} else if (xUrl.getValueElement() != null) {
			value = McUrlAttribute.create(xUrl.getValueElement().getValue()).get();
		} else {
			value = McUrlAttribute.create("").get();
		}
		getHandler().startUrl(McAstNodeFactory.createUrlNode(name, value));
		// Only a defined ref is resolved; each URL query found in the environment is passed
		// through visitXUrlQuery in list order.
		final MiKey ref = McKey.key(xUrl.getRef());
		if (ref.isDefined()) {
			final MiList<XUrlQuery> refUrlQueries = McMdmlParserUtility.getRefUrlQueries(ref, environment);
			for (XUrlQuery refUrlQuery : refUrlQueries) {
				this.visitXUrlQuery(refUrlQuery);
			}
		}

	}

	public void endVisitXUrl(XUrl xUrl) {
		getHandler().endUrl();
	}

	/**
	 * Unlike visitXUrl, this does not open a URL node or check isDefined. The resolved queries go
	 * to the handler's currently open node.
	 */
	public void visitXUrlRef(XUrlRef xUrlRef) {
		final MiKey ref = McKey.key(xUrlRef.getRef());
		final MiList<XUrlQuery> refUrlQueries = McMdmlParserUtility.getRefUrlQueries(ref, environment);
		for (XUrlQuery refUrlQuery : refUrlQueries) {
			this.visitXUrlQuery(refUrlQuery);
		}
	}

	/**
	 * The query value is read as a text template and the arguments attribute as an expression
	 * list. The two are combined into one placeholder expression bound to the field key. Each
	 * query is a leaf for the handler, which is why the matching end visitor does nothing.
	 */
	public void visitXUrlQuery(XUrlQuery xUrlQuery) {
		final MiKey field = McKey.key(xUrlQuery.getField());
		final MiTemplate template = McText.template(xUrlQuery.getValue());
		final MiList<MiExpression<McDataValue>> args = McMdmlParserUtility.parseExpressionList(xUrlQuery.getArguments());
		final MiPlaceHolderExpressionAttribute placeHolder = McPlaceHolderExpression.create(template, args);
		getHandler().urlQuery(McAstNodeFactory.createUrlQueryNode(field, placeHolder));

	}

	public void endVisitXUrlQuery(XUrlQuery xUrlQuery) {
	}

	/**
	 * The order section opens an empty order node, and its contents arrive between this call and
	 * endActionsOrder.
	 */
	public void visitXActionsOrder(XActionsOrder xActionsOrder) {
		getHandler().startActionsOrder(McAstNodeFactory.createActionsOrder());
	}

	public void endVisitXActionsOrder(XActionsOrder xActionsOrder) {
		getHandler().endActionsOrder();
	}

	/**
	 * Exclude conditionals use the inherited branch tracking, so excluded elements can depend on a
	 * condition.
	 */
	public void visitXExcludeIf(XExcludeIf xExcludeIf) {
		this.startIf(xExcludeIf.getCondition());
	}

	public void endVisitXExcludeIf(XExcludeIf xExcludeIf) {
		this.endIf();
	}

	public void visitXExcludeElseIf(XExcludeElseIf xExcludeElseIf) {
		this.startElseIf(xExcludeElseIf.getCondition());

	}

	public void endVisitXExcludeElseIf(XExcludeElseIf xExcludeElseIf) {
		this.endElseIf();
	}

	public void visitXExcludeElse(XExcludeElse xExcludeElse) {
		this.startElse();
	}

	public void endVisitXExcludeElse(XExcludeElse xExcludeElse) {
		this.endElse();
	}

	/**
	 * Action group conditionals follow the same start/end pairing through the inherited
	 * conditional methods.
	 */
	public void visitXActionsGroupIf(XActionsGroupIf xActionsGroupIf) {
		this.startIf(xActionsGroupIf.getCondition());
	}

	public void endVisitXActionsGroupIf(XActionsGroupIf xActionsGroupIf) {
		this.endIf();
	}

	public void visitXActionsGroupElseIf(XActionsGroupElseIf xActionsGroupElseIf) {
		this.startElseIf(xActionsGroupElseIf.getCondition());
	}

	public void endVisitXActionsGroupElseIf(XActionsGroupElseIf xActionsGroupElseIf) {
		this.endElseIf();
	}

	public void visitXActionsGroupElse(XActionsGroupElse xActionsGroupElse) {
		this.startElse();
	}

	public void endVisitXActionsGroupElse(XActionsGroupElse xActionsGroupElse) {
		this.endElse();
	}

	/**
	 * Conditionals directly inside the actions element use the same inherited if, else-if and else
	 * handling.
	 */
	public void visitXActionsIf(XActionsIf xActionsIf) {
		this.startIf(xActionsIf.getCondition());
	}

	public void endVisitXActionsIf(XActionsIf xActionsIf) {
		this.endIf();
	}

	public void visitXActionsElseIf(XActionsElseIf xActionsElseIf) {
		this.startElseIf(xActionsElseIf.getCondition());
	}

	public void endVisitXActionsElseIf(XActionsElseIf xActionsElseIf) {
		this.endElseIf();
	}

	public void visitXActionsElse(XActionsElse xActionsElse) {
		this.startElse();

	}

	public void endVisitXActionsElse(XActionsElse xActionsElse) {
		this.endElse();
	}

	/**
	 * Conditionals inside the order section use the same inherited handling; every start call must
	 * be matched by its end call.
	 */
	public void visitXActionsOrderIf(XActionsOrderIf xActionsOrderIf) {
		this.startIf(xActionsOrderIf.getCondition());
	}

	public void endVisitXActionsOrderIf(XActionsOrderIf xActionsOrderIf) {
		this.endIf();
	}

	public void visitXActionsOrderElseIf(XActionsOrderElseIf xActionsOrderElseIf) {
		this.startElseIf(xActionsOrderElseIf.getCondition());
	}

	public void endVisitXActionsOrderElseIf(XActionsOrderElseIf xActionsOrderElseIf) {
		this.endElseIf();
	}

	public void visitXActionsOrderElse(XActionsOrderElse xActionsOrderElse) {
		this.startElse();
	}

	public void endVisitXActionsOrderElse(XActionsOrderElse xActionsOrderElse) {
		this.endElse();
	}

}
