/*
 * Turns a view attribute string into a layout view. Null input gives the undefined view and blank
 * input gives the empty view. Other text is rewritten as a call in the "mwsl" namespace, parsed,
 * and partially evaluated against the caller's context. The resulting tree must be a function call
 * with that prefix, and it becomes a layout view named after the called function, holding the
 * call's arguments as expressions. Parse and evaluation failures are rethrown as McError, carrying
 * the attribute.
 */
package com.zalralix.api.parsers.workspace;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.view.McLayoutView;
import com.zalralix.api.view.MiLayoutView;
import com.zalralix.expression.McEvaluatorException;
import com.zalralix.expression.McExpression;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.McParserException;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.ast.McExpressionAstNode;
import com.zalralix.expression.ast.McFunctionCall;
import com.zalralix.expression.ast.operations.McDefaultExpressionAstVisitor;
import com.zalralix.expression.ast.operations.MiExpressionAstVisitor;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.collections.McRichIterable;
import com.zalralix.util.collections.MiFunction;
import com.zalralix.util.collections.MiRichIterable;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

enum McViewAttributeParser {
	INSTANCE;

	private static final Logger logger = LoggerFactory.getLogger(McViewAttributeParser.class);

	private static final String PREFIX = "mwsl";
	private static final String NAMESPACE_SEPARATOR = ":";

	/**
	 * Wraps one argument node as a standalone expression with no parameters and a generic data
	 * value result.
	 */
	private static enum ExpressionConstructor implements MiFunction<McExpressionAstNode, MiExpression<McDataValue>> {
		INSTANCE;
		@Override
		public MiExpression<McDataValue> apply(McExpressionAstNode argument) {
			return McExpression.create(argument, McTypeSafe.emptyList(), McOpt.none(), McDataValue.class);
		}
	}

	/**
	 * Only function-call roots are accepted; any other node kind reaches visitDefault and fails.
	 */
	private static final MiExpressionAstVisitor<MiLayoutView> RESOLVE_LAYOUT_VISITOR = new McDefaultExpressionAstVisitor<MiLayoutView>() {

		@Override
		public MiLayoutView visitDefault(McExpressionAstNode node) {
			throw McError.create("The layout view information was not properly initialized.");
		}

		@Override
		public MiLayoutView visitFunctionCall(McFunctionCall functionCallNode) {
			// The limit of 2 keeps later colons in the view name: "mwsl:Table" gives Table and
			// "mwsl:a:b" gives a:b. The prefix is matched ignoring case.
			String[] split = functionCallNode.getFunctionName().asString().split(McViewAttributeParser.NAMESPACE_SEPARATOR, 2);
			if (split.length == 2 && split[0].equalsIgnoreCase(McViewAttributeParser.PREFIX)) {
				MiKey viewName = McKey.key(split[1]);
				// partial evaluation has occurred at this point so all arguments are static expressions
				MiRichIterable<MiExpression<McDataValue>> argumentExpressions =
						McRichIterable.wrap(functionCallNode.getArguments())
						.map(ExpressionConstructor.INSTANCE);
				return McLayoutView.create(viewName, argumentExpressions.toList());
			} else {
				throw McError.create("Illegal state: unexpected view invocation");
			}
		}

	};

	MiLayoutView parse(final String viewAttribute, final MiEvaluationContext context) {
		if (logger.isDebugEnabled()) {
			logger.debug("parsing view attribute: {} ", viewAttribute);
		}
		if (viewAttribute == null) {
			return McLayoutView.undefined();
		}
		// Whitespace-only text counts as blank, unlike null, which means no view was given.
		if ("".equals(viewAttribute.trim())) {
			return McLayoutView.emptyLayoutView();
		}
		MiExpression<McDataValue> rawAst = parseAttribute(viewAttribute);
		MiExpression<McDataValue> ast = evaluateArguments(rawAst, context);
		return resolveLayoutView(ast);
	}

	private MiExpression<McDataValue> parseAttribute(final String viewAttribute) {
		try {
			McExpressionParser<McDataValue> parser = McExpressionParser.parser(prepare(viewAttribute), McDataValue.class);
			return parser.parse();
		} catch (McParserException e) {
			throw McError.create("Parsing of view attribute failed: "+viewAttribute, e); //$NON-NLS-1$
		}
	}

	private String prepare(String viewName) {
		// For "Table" this yields "mwsl:Table()". Text already ending in a parenthesis, such as
		// "Table(1, x)", is only prefixed.
		String prefixedName = PREFIX+NAMESPACE_SEPARATOR+viewName.trim();
		return prefixedName.endsWith(")") ? prefixedName : prefixedName+"()"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private MiExpression<McDataValue> evaluateArguments(final MiExpression<McDataValue> rawAst, final MiEvaluationContext context) {
		try {
			// Resolves what the context allows in the arguments, such as calls to functions it
			// binds, before the tree is inspected.
			return rawAst.partiallyEvaluate(context);
		} catch (McEvaluatorException e) {
			throw McError.create("Evaluation of view attribute failed: "+rawAst, e); //$NON-NLS-1$
		}
	}

	private MiLayoutView resolveLayoutView(MiExpression<McDataValue> ast) {
		return ast.getTree().accept(RESOLVE_LAYOUT_VISITOR);
	}

}
