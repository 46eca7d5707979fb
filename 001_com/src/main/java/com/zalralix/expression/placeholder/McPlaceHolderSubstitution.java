package com.zalralix.expression.placeholder;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.expression.McEvaluatorException;
import com.zalralix.expression.McExpression;
import com.zalralix.expression.McParserException;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.ast.McExpressionAstNode;
import com.zalralix.expression.ast.McExpressionAstNodeFactory;
import com.zalralix.expression.ast.MeBinaryOperator;
import com.zalralix.expression.evaluation.McOperations;
import com.zalralix.expression.evaluation.typing.McExpressionTyper;
import com.zalralix.expression.parser.McExpressionSyntaxParser;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a text with placeholders into one expression:
 * <ul>
 * <li>{@code ^{expr}} is the expression expr;</li>
 * <li>{@code ^n{text}} is text (which may hold placeholders itself) when the n-th argument (1-based)
 * is true, and nothing when it is false;</li>
 * <li>{@code ^^} is a literal {@code ^}, and inside a conditional text {@code ^}} a literal
 * {@code }};</li>
 * <li>any other text is literal.</li>
 * </ul>
 * The parts are joined with +, so {@code Dear ^{name}} gives {@code 'Dear ' + name}; a text
 * without placeholders gives a string literal and a lone {@code ^{expr}} the expression itself.
 * Errors are unchecked ({@link McError}).
 */
public final class McPlaceHolderSubstitution {

	private static final char MARKER = '^';
	private static final char OPEN = '{';
	private static final char CLOSE = '}';
	private static final McExpressionAstNodeFactory FACTORY = McExpressionAstNodeFactory.getInstance();

	private final String template;
	private MiOpt<? extends McDataValue> defaultValue = McOpt.none();
	/** Not copied: callers may pass an endless list. */
	private MiList<? extends McDataValue> arguments = McTypeSafe.emptyList();

	private McPlaceHolderSubstitution(final String template) {
		this.template = template;
	}

	public static McPlaceHolderSubstitution substitute(final String template) {
		return new McPlaceHolderSubstitution(template);
	}

	public McPlaceHolderSubstitution withDefaultValue(final MiOpt<? extends McDataValue> value) {
		this.defaultValue = value;
		return this;
	}

	/** The values of the conditions {@code ^1}, {@code ^2}, ... */
	public McPlaceHolderSubstitution withArguments(final MiList<? extends McDataValue> values) {
		this.arguments = values;
		return this;
	}

	public <T extends McDataValue> MiExpression<T> toExpression(final Class<T> resultClass) {
		final McExpressionAstNode tree;
		try {
			tree = join(parts()).accept(McExpressionTyper.empty());
		} catch (final McParserException e) {
			throw McError.create("Cannot substitute placeholders in: " + this.template, e);
		}
		if (!McExpressionTyper.fits(tree, resultClass)) {
			throw McError.create("Placeholder text gives " + tree.getType().get() + " where " + resultClass.getSimpleName() + " is expected: " + this.template);
		}
		MiOpt<T> typedDefault = McOpt.none();
		if (this.defaultValue.isDefined()) {
			if (!resultClass.isInstance(this.defaultValue.get())) {
				throw McError.create("Default value " + this.defaultValue.get() + " is no " + resultClass.getSimpleName());
			}
			typedDefault = McOpt.opt(resultClass.cast(this.defaultValue.get()));
		}
		return McExpression.create(tree, McTypeSafe.emptyList(), typedDefault, resultClass);
	}

	private List<McExpressionAstNode> parts() throws McParserException {
		final List<McExpressionAstNode> parts = new ArrayList<>();
		final StringBuilder literal = new StringBuilder();
		final int end = segment(0, false, true, parts, literal);
		if (end < this.template.length()) {
			throw new McParserException("Unexpected '}' at position " + (end - 1));
		}
		flush(parts, literal);
		return parts;
	}

	/**
	 * Reads the text from position start, adding parts when include is set; inside a conditional
	 * stops after its closing brace. Returns the position after the segment.
	 */
	private int segment(final int start, final boolean conditional, final boolean include, final List<McExpressionAstNode> parts, final StringBuilder literal)
			throws McParserException {
		int i = start;
		while (i < this.template.length()) {
			final char c = this.template.charAt(i);
			final char next = i + 1 < this.template.length() ? this.template.charAt(i + 1) : 0;
			if (c == MARKER && (next == MARKER || (conditional && next == CLOSE))) {
				append(literal, next, include);
				i += 2;
			} else if (c == MARKER && next == OPEN) {
				final int close = McExpressionSyntaxParser.findClosingBrace(this.template, i + 2);
				final MiOpt<McExpressionAstNode> expression = McExpressionSyntaxParser.parse(this.template.substring(i + 2, close));
				if (include && expression.isDefined()) {
					flush(parts, literal);
					parts.add(expression.get());
				}
				i = close + 1;
			} else if (c == MARKER && Character.isDigit(next)) {
				int j = i + 1;
				while (j < this.template.length() && Character.isDigit(this.template.charAt(j))) {
					j++;
				}
				if (j < this.template.length() && this.template.charAt(j) == OPEN) {
					final boolean condition = include && condition(Integer.parseInt(this.template.substring(i + 1, j)));
					i = segment(j + 1, true, condition, parts, literal);
				} else {
					append(literal, c, include);
					i++;
				}
			} else if (c == CLOSE && conditional) {
				return i + 1;
			} else {
				append(literal, c, include);
				i++;
			}
		}
		if (conditional) {
			throw new McParserException("Missing '}' of conditional text starting at position " + start);
		}
		return i;
	}

	private boolean condition(final int number) throws McParserException {
		if (number < 1 || number > this.arguments.size()) {
			throw new McParserException("No argument ^" + number);
		}
		try {
			return McOperations.bool(this.arguments.get(number - 1));
		} catch (final McEvaluatorException e) {
			throw new McParserException("Argument ^" + number + " is not a boolean", e);
		}
	}

	private static void append(final StringBuilder literal, final char c, final boolean include) {
		if (include) {
			literal.append(c);
		}
	}

	private static void flush(final List<McExpressionAstNode> parts, final StringBuilder literal) {
		if (literal.length() > 0) {
			parts.add(FACTORY.literal(McStringDataValue.createUnlimited(literal.toString())));
			literal.setLength(0);
		}
	}

	private static McExpressionAstNode join(final List<McExpressionAstNode> parts) {
		if (parts.isEmpty()) {
			return FACTORY.literal(McStringDataValue.createUnlimited(""));
		}
		McExpressionAstNode tree = parts.get(0);
		for (int i = 1; i < parts.size(); i++) {
			tree = FACTORY.binaryOperation(MeBinaryOperator.ADD, tree, parts.get(i));
		}
		return tree;
	}
}
