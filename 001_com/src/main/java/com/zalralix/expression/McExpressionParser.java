/*
 * Collects the settings for one parse, namely text, result class, optional default and parameter
 * names, through chained setters, and turns them into an MiExpression in parse. parse runs the
 * syntax parser, passes a tree through the typer, substitutes a literal when the syntax parser
 * yields no tree, checks that the result fits the result class and hands everything to
 * McExpression.create. The setters change this parser and return it, so settings given after a
 * parse affect only later parse calls.
 */
package com.zalralix.expression;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.expression.ast.McExpressionAstNode;
import com.zalralix.expression.ast.McExpressionAstNodeFactory;
import com.zalralix.expression.evaluation.typing.McExpressionTyper;
import com.zalralix.expression.parser.McExpressionSyntaxParser;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

/**
 * Fluent parser: {@code McExpressionParser.parser(text, McStringDataValue.class).defaultValue(v).parse()}.
 * The tree is type-checked and must fit the result class ({@code McDataValue.class} accepts any
 * type, a real expression also accepts an integer). An empty text gives the literal default value,
 * or {@code ''} for a string or untyped expression.
 */
public final class McExpressionParser<T extends McDataValue> {

	private final String text;
	private final Class<T> resultClass;
	/**
	 * Starts as none; besides being stored in the expression, it decides what a text without a
	 * tree becomes.
	 */
	private MiOpt<T> defaultValue = McOpt.none();
	/**
	 * Empty unless parameters is called, which gives an expression that takes no arguments.
	 */
	private MiList<MiKey> parameters = McTypeSafe.emptyList();

	private McExpressionParser(final String text, final Class<T> resultClass) {
		this.text = text;
		this.resultClass = resultClass;
	}

	/** A parser for a boolean expression. */
	public static McExpressionParser<McBooleanDataValue> parser(final String text) {
		return new McExpressionParser<>(text, McBooleanDataValue.class);
	}

	public static <T extends McDataValue> McExpressionParser<T> parser(final String text, final Class<T> resultClass) {
		return new McExpressionParser<>(text, resultClass);
	}

	public McExpressionParser<T> defaultValue(final T value) {
		this.defaultValue = McOpt.opt(value);
		return this;
	}

	/** The parameter names, when the expression is a function body. */
	public McExpressionParser<T> parameters(final MiList<MiKey> names) {
		// Stored as given; McExpression copies it into its own list when created.
		this.parameters = names;
		return this;
	}

	public MiExpression<T> parse() throws McParserException {
		// Null is rejected up front; a text for which the syntax parser yields no tree is instead
		// handled by emptyExpression.
		if (this.text == null) {
			throw new McParserException("No expression text");
		}
		final MiOpt<McExpressionAstNode> tree = McExpressionSyntaxParser.parse(this.text);
		final McExpressionAstNode typedTree;
		if (tree.isDefined()) {
			try {
				// Type errors arrive as the unchecked McError and are rethrown as the checked
				// McParserException, with the source text appended and the cause kept.
				typedTree = tree.get().accept(McExpressionTyper.empty());
			} catch (final McError e) {
				throw new McParserException(e.getMessage() + " (expression: " + this.text + ")", e);
			}
		} else {
			typedTree = emptyExpression();
		}
		// Runs on the literal from emptyExpression as well as on a typed tree.
		checkResultType(typedTree);
		return McExpression.create(typedTree, this.parameters, this.defaultValue, this.resultClass);
	}

	/**
	 * Precedence: the given default wins; otherwise an empty string literal when the result class
	 * is McStringDataValue or McDataValue; any other class fails, so an integer result class
	 * without a default throws here.
	 */
	private McExpressionAstNode emptyExpression() throws McParserException {
		if (this.defaultValue.isDefined()) {
			return McExpressionAstNodeFactory.getInstance().literal(this.defaultValue.get());
		}
		if (this.resultClass == McStringDataValue.class || this.resultClass == McDataValue.class) {
			return McExpressionAstNodeFactory.getInstance().literal(McStringDataValue.createUnlimited(""));
		}
		throw new McParserException("Empty expression where " + this.resultClass.getSimpleName() + " is expected");
	}

	private void checkResultType(final McExpressionAstNode tree) throws McParserException {
		if (!McExpressionTyper.fits(tree, this.resultClass)) {
			throw new McParserException("Expression is of type " + tree.getType().get() + " where " + this.resultClass.getSimpleName() + " is expected: " + this.text);
		}
	}
}
