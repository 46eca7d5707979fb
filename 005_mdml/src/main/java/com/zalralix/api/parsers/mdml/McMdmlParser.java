/*
 * Exposes one shared entry point that turns JAXB-bound MDML elements into syntax-tree nodes and
 * parses semicolon-separated expression strings. Each generateSyntaxTree overload pairs a freshly
 * created processor with a freshly created handler for one element kind, wraps the input with
 * McOpt.opt and returns whatever the processor yields, so calls share no state through the enum.
 * Actions and single actions go through a common builder that produces a generic node first and
 * then narrows it to the requested node type. Processors for actions, report views and links
 * receive the macro environment; browser views, URLs and triggers are processed without one.
 */
package com.zalralix.api.parsers.mdml;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.parsers.mdml.actions.internal.McActionsHandler;
import com.zalralix.api.parsers.mdml.actions.internal.McActionsTreeProcessor;
import com.zalralix.api.parsers.mdml.actions.internal.McMdmlActionsParserUtility;
import com.zalralix.api.parsers.mdml.actions.internal.MiActionsTreeProcessor;
import com.zalralix.api.parsers.mdml.ast.MiActions;
import com.zalralix.api.parsers.mdml.ast.MiBrowserView;
import com.zalralix.api.parsers.mdml.ast.MiLink;
import com.zalralix.api.parsers.mdml.ast.MiReportView;
import com.zalralix.api.parsers.mdml.ast.MiTrigger;
import com.zalralix.api.parsers.mdml.ast.MiUrl;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;
import com.zalralix.api.parsers.mdml.browser.McBrowserViewHandler;
import com.zalralix.api.parsers.mdml.browser.McBrowserViewProcessor;
import com.zalralix.api.parsers.mdml.browser.MiBrowserViewProcessor;
import com.zalralix.api.parsers.mdml.link.McLinkHandler;
import com.zalralix.api.parsers.mdml.link.McLinkProcessor;
import com.zalralix.api.parsers.mdml.link.MiLinkProcessor;
import com.zalralix.api.parsers.mdml.macros.MiJaxbMacroEnvironment;
import com.zalralix.api.parsers.mdml.report.McReportViewHandler;
import com.zalralix.api.parsers.mdml.report.McReportViewProcessor;
import com.zalralix.api.parsers.mdml.report.MiReportViewProcessor;
import com.zalralix.api.parsers.mdml.trigger.McTriggerHandler;
import com.zalralix.api.parsers.mdml.trigger.McTriggerProcessor;
import com.zalralix.api.parsers.mdml.trigger.MiTriggerProcessor;
import com.zalralix.api.parsers.mdml.url.McUrlHandler;
import com.zalralix.api.parsers.mdml.url.McUrlProcessor;
import com.zalralix.api.parsers.mdml.url.MiUrlProcessor;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import jaxb.mdml.structure.XAbstractAction;
import jaxb.mdml.structure.XActions;
import jaxb.mdml.structure.XBrowser;
import jaxb.mdml.structure.XGeneralActionScopeProvider;
import jaxb.mdml.structure.XReportView;
import jaxb.mdml.structure.XTrigger;
import jaxb.mdml.structure.XUrl;
import jaxb.mdml.structure.XiLink;

/**
 * INSTANCE is the only constant and the enum declares no fields, so every method works only on its
 * arguments and on objects it creates itself.
 */
public enum McMdmlParser {
	INSTANCE;

	public MiOpt<MiActions> generateSyntaxTree(XActions actions, MiJaxbMacroEnvironment jaxbMacroEnvironment)
	{
		// XActions reaches the common builder as an XGeneralActionScopeProvider; flatMap passes a
		// present generic node to wrapAsActionsOpt and returns that helper's optional result
		// directly, while an empty tree stays empty.
		final MiOpt<MiAstNode> model = generateSyntaxTreeCommon(actions, jaxbMacroEnvironment);
		return model.flatMap(McMdmlActionsParserUtility::wrapAsActionsOpt);
	}

	public MiOpt<MiBaseAction> generateSyntaxTree(XAbstractAction action, MiJaxbMacroEnvironment jaxbMacroEnvironment)
	{
		// Same path as the XActions overload, except that the generic node is narrowed by
		// wrapAsBaseActionOpt instead.
		final MiOpt<MiAstNode> model = generateSyntaxTreeCommon(action, jaxbMacroEnvironment);
		return model.flatMap(McMdmlActionsParserUtility::wrapAsBaseActionOpt);
	}

	public MiOpt<MiAstNode> generateSyntaxTreeCommon(XGeneralActionScopeProvider xObject, MiJaxbMacroEnvironment jaxbMacroEnvironment)
	{
		// A new tree processor bound to the given macro environment is built on every call, so a
		// different environment can be used per call without affecting earlier results.
		final MiActionsTreeProcessor actionsVisitor = McActionsTreeProcessor.create(jaxbMacroEnvironment);
		final McActionsHandler handler = McActionsHandler.create();

		// The processor walks the optional input and reports to the handler; its optional result
		// is returned unchanged.
		return actionsVisitor.process(McOpt.opt(xObject), handler);
	}

	public MiOpt<MiReportView> generateSyntaxTree(XReportView reportView, MiJaxbMacroEnvironment jaxbMacroEnvironment)
	{
		// The report view processor needs the macro environment, like the actions and link
		// processors.
		final MiReportViewProcessor reportViewProcessor = McReportViewProcessor.create(jaxbMacroEnvironment);
		final McReportViewHandler reportViewHandler = McReportViewHandler.create();
		return reportViewProcessor.process(McOpt.opt(reportView), reportViewHandler);
	}

	public MiOpt<MiBrowserView> generateSyntaxTree(XBrowser browserView)
	{
		// No macro environment is involved here; the processor is created without arguments.
		final MiBrowserViewProcessor browserViewProcessor = McBrowserViewProcessor.create();
		final McBrowserViewHandler browserViewHandler = McBrowserViewHandler.create();
		return browserViewProcessor.process(McOpt.opt(browserView), browserViewHandler);
	}

	public MiOpt<MiUrl> generateSyntaxTree(XUrl xUrl)
	{
		final MiUrlProcessor urlProcessor = McUrlProcessor.create();
		final McUrlHandler urlHandler = McUrlHandler.create();
		return urlProcessor.process(McOpt.opt(xUrl), urlHandler);
	}

	public MiOpt<MiLink> generateSyntaxTree(XiLink link, MiJaxbMacroEnvironment jaxbMacroEnvironment)
	{
		// Links get the macro environment so that the processor can take it into account while
		// building the MiLink node.
		final MiLinkProcessor linkProcessor = McLinkProcessor.create(jaxbMacroEnvironment);
		final McLinkHandler linkHandler = McLinkHandler.create();
		return linkProcessor.process(McOpt.opt(link), linkHandler);
	}

	public MiOpt<MiTrigger> generateSyntaxTree(XTrigger trigger)
	{
		final MiTriggerProcessor triggerProcessor = McTriggerProcessor.create();
		final McTriggerHandler triggerHandler = McTriggerHandler.create();
		return triggerProcessor.process(McOpt.opt(trigger), triggerHandler);
	}

	public MiList<MiExpression<McDataValue>> parseExpressionList(String expressionString)
	{
		// Delegates to McMdmlParserUtility, so one malformed element makes the whole call fail
		// with an McError instead of returning a partial list.
		return McMdmlParserUtility.parseExpressionList(expressionString);
	}

	public MiSet<MiExpression<McDataValue>> parseExpressionSet(String expressionString)
	{
		return McMdmlParserUtility.parseExpressionSet(expressionString);
	}

}
