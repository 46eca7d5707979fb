/*
 * Turns a JAXB report view element tree into report AST nodes and feeds them to a handler. Each
 * visit method converts the attributes of one element into a node and calls the matching start or
 * reportArgument callback. Each endVisit method calls the matching end callback, so the handler
 * sees the same nesting as the XML. If, else-if and else elements, both around report content and
 * around arguments, go to the conditional methods of McConditionalTreeProcessor. Query references
 * are resolved through the macro environment given at creation, and their stored arguments are
 * reported as if written inline.
 */
package com.zalralix.api.parsers.mdml.report;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.parsers.mdml.McMdmlParserUtility;
import com.zalralix.api.parsers.mdml.actions.internal.McMdmlActionsParserUtility;
import com.zalralix.api.parsers.mdml.ast.MiActionArgument;
import com.zalralix.api.parsers.mdml.ast.MiReportControlBar;
import com.zalralix.api.parsers.mdml.ast.MiReportQuery;
import com.zalralix.api.parsers.mdml.ast.MiReportView;
import com.zalralix.api.parsers.mdml.ast.internal.McAstNodeFactory;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.api.parsers.mdml.internal.McConditionalTreeProcessor;
import com.zalralix.api.parsers.mdml.macros.MiJaxbMacroEnvironment;
import com.zalralix.api.report.MeReportOutputType;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiList;

import jaxb.mdml.structure.XActionArgument;
import jaxb.mdml.structure.XReportArgumentElse;
import jaxb.mdml.structure.XReportArgumentElseIf;
import jaxb.mdml.structure.XReportArgumentIf;
import jaxb.mdml.structure.XReportControlBar;
import jaxb.mdml.structure.XReportElse;
import jaxb.mdml.structure.XReportElseIf;
import jaxb.mdml.structure.XReportIf;
import jaxb.mdml.structure.XReportQuery;
import jaxb.mdml.structure.XReportQueryRef;
import jaxb.mdml.structure.XReportView;

public final class McReportViewProcessor extends McConditionalTreeProcessor<XReportView, MiReportView, MiReportViewProcessor.MiHandler<MiReportView>> implements MiReportViewProcessor {

	// ---------------------------------------------------------------------------------------------------------------
	// public interface
	// ---------------------------------------------------------------------------------------------------------------

	public static MiReportViewProcessor create(final MiJaxbMacroEnvironment environment) {
		return new McReportViewProcessor(environment);
	}

	// ---------------------------------------------------------------------------------------------------------------
	// private instance variables
	// ---------------------------------------------------------------------------------------------------------------

	private final MiJaxbMacroEnvironment environment;

	// ---------------------------------------------------------------------------------------------------------------
	// private methods
	// ---------------------------------------------------------------------------------------------------------------

	private McReportViewProcessor(final MiJaxbMacroEnvironment environment) {
		// The environment is read only when a query or query reference names another query to take
		// arguments from.
		this.environment = environment;
	}

	// ---------------------------------------------------------------------------------------------------------------
	// visitor methods
	// ---------------------------------------------------------------------------------------------------------------

	public void visitXReportView(final XReportView xReportView) {
		// Source and view are parsed as data value expressions rather than kept as plain strings;
		// the output attribute is mapped to an MeReportOutputType.
		final MiExpressionAttribute<McDataValue> documentName = McMdmlParserUtility.parseDataValueExpression(xReportView.getSource());
		final MiExpressionAttribute<McDataValue> reportName = McMdmlParserUtility.parseDataValueExpression(xReportView.getView());
		final MeReportOutputType reportOutputType = McMdmlParserUtility.convertReportOutputType(xReportView.getOutput());
		// autoRefresh is parsed with false supplied as the second argument, the same as each of
		// the four control bar flags below.
		final MiExpressionAttribute<McBooleanDataValue> autoRefresh = McMdmlParserUtility.parseBooleanExpression(xReportView.getAutoRefresh(), false);
		final MiReportView reportView = McAstNodeFactory.createReportViewNode(documentName, reportName, reportOutputType, autoRefresh);
		// The view node is complete before the handler sees it; the nested control bar and queries
		// arrive as separate callbacks between this call and endReportView.
		getHandler().startReportView(reportView);
	}

	public void endVisitXReportView(final XReportView xReportView) {
		getHandler().endReportView();
	}

	public void visitXReportControlBar(final XReportControlBar xReportControlBar) {
		final MiExpressionAttribute<McBooleanDataValue> address = McMdmlParserUtility.parseBooleanExpression(xReportControlBar.getAddress(), false);
		final MiExpressionAttribute<McBooleanDataValue> navigation = McMdmlParserUtility.parseBooleanExpression(xReportControlBar.getNavigation(), false);
		final MiExpressionAttribute<McBooleanDataValue> progress = McMdmlParserUtility.parseBooleanExpression(xReportControlBar.getProgress(), false);
		final MiExpressionAttribute<McBooleanDataValue> status = McMdmlParserUtility.parseBooleanExpression(xReportControlBar.getStatus(), false);
		final MiReportControlBar reportControlBar = McAstNodeFactory.createReportControlBarNode(address, navigation, progress, status);
		getHandler().startReportControlBar(reportControlBar);
	}

	public void endVisitXReportControlBar(final XReportControlBar xReportControlBar) {
		getHandler().endReportControlBar();
	}

	public void visitXReportIf(final XReportIf xReportIf) {
		// Only the condition text is handed on; parsing it and tracking branch state are left to
		// McConditionalTreeProcessor.
		startIf(xReportIf.getCondition());
	}

	public void endVisitXReportIf(final XReportIf xReportIf) {
		endIf();
	}

	public void visitXReportElseIf(final XReportElseIf xReportElseIf) {
		startElseIf(xReportElseIf.getCondition());
	}

	public void endVisitXReportElseIf(final XReportElseIf xReportElseIf) {
		endElseIf();
	}

	public void visitXReportElse(final XReportElse xReportElse) {
		startElse();
	}

	public void endVisitXReportElse(final XReportElse xReportElse) {
		endElse();
	}

	public void visitXReportQuery(final XReportQuery xReportQuery) {
		// The query node carries no attributes of its own; its content is the arguments reported
		// while it is open.
		final MiReportQuery reportQuery = McAstNodeFactory.createReportQueryNode();
		getHandler().startReportQuery(reportQuery);
		// Arguments from a referenced query are reported right after startReportQuery, so they
		// fall inside this query ahead of its own argument elements, which the walk visits after
		// this method returns. Example: a ref naming a query with two stored arguments yields two
		// reportArgument calls before the first inline one.
		final MiKey ref = McKey.key(xReportQuery.getRef());
		// When the ref attribute is absent the key is undefined, and only inline arguments are
		// used.
		if (ref.isDefined()) {
			final MiList<XActionArgument> refArguments = McMdmlParserUtility.getRefQueryArguments(ref, this.environment);
			for (final XActionArgument refArgument : refArguments) {
				visitXActionArgument(refArgument);
			}
		}
	}

	public void endVisitXReportQuery(final XReportQuery xReportQuery) {
		getHandler().endReportQuery();
	}

	public void visitXReportQueryRef(final XReportQueryRef xReportQueryRef) {
		// The fetched arguments are reported into whichever query or conditional branch is open
		// when this element is reached; no node of its own is created.
		final MiKey ref = McKey.key(xReportQueryRef.getRef());
		final MiList<XActionArgument> refArguments = McMdmlParserUtility.getRefQueryArguments(ref, this.environment);
		for (final XActionArgument refArgument : refArguments) {
			visitXActionArgument(refArgument);
		}
	}

	public void visitXActionArgument(final XActionArgument xActionArgument) {
		// The parameter attribute names the target field, and the value expression comes from the
		// shared actions utility, so report arguments are read the same way as action arguments.
		final MiKey field = McKey.key(xActionArgument.getParameter());
		final MiExpression<McDataValue> argumentValue = McMdmlActionsParserUtility.getActionArgumentValue(xActionArgument);
		final MiActionArgument reportArgument = McAstNodeFactory.createActionArgument(field, argumentValue);
		// Arguments are leaf nodes with no matching end callback.
		getHandler().reportArgument(reportArgument);
	}

	public void visitXReportArgumentIf(final XReportArgumentIf xReportArgumentIf) {
		// Argument-level conditionals use the same conditional methods as report-level ones, so
		// branch handling is identical for both.
		startIf(xReportArgumentIf.getCondition());
	}

	public void endVisitXReportArgumentIf(final XReportArgumentIf xReportArgumentIf) {
		endIf();
	}

	public void visitXReportArgumentElseIf(final XReportArgumentElseIf xReportArgumentElseIf) {
		startElseIf(xReportArgumentElseIf.getCondition());
	}

	public void endVisitXReportArgumentElseIf(final XReportArgumentElseIf xReportArgumentElseIf) {
		endElseIf();
	}

	public void visitXReportArgumentElse(final XReportArgumentElse xReportArgumentElse) {
		startElse();
	}

	public void endVisitXReportArgumentElse(final XReportArgumentElse xReportArgumentElse) {
		endElse();
	}

}
