/*
 * Translates an expression tree into an SQL condition through two mutually recursive methods:
 * condition handles nodes that stand in boolean position and value handles nodes that stand in
 * value position, with relation rendering the relational operators for condition. Every call
 * receives the lowest precedence its context accepts and passes its own output through wrap, which
 * adds parentheses only when the node's own precedence is lower. Nodes that cannot be rendered
 * throw McError instead of producing partial text. The class keeps no state, so the single shared
 * instance can serve every caller.
 */
package com.zalralix.expression.translation;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.type.MiDataType.MeType;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.ast.McBinaryOperation;
import com.zalralix.expression.ast.McBooleanOperation;
import com.zalralix.expression.ast.McExpressionAstNode;
import com.zalralix.expression.ast.McFunctionCall;
import com.zalralix.expression.ast.McInRange;
import com.zalralix.expression.ast.McLiteral;
import com.zalralix.expression.ast.McUnaryOperation;
import com.zalralix.expression.ast.McVariable;
import com.zalralix.expression.ast.MeBinaryOperator;
import com.zalralix.expression.ast.MeBooleanOperator;
import com.zalralix.expression.ast.MeUnaryOperator;
import com.zalralix.expression.formatters.McSqlValueFormatter;
import com.zalralix.util.errorhandling.McError;

import java.util.regex.Pattern;

/**
 * Translates a (partially evaluated) boolean expression into an SQL condition: variables become
 * column names, literals SQL literals ({@link McSqlValueFormatter}, strings with quotes doubled),
 * and/or/not become AND/OR/NOT, {@code x like 'p*'} becomes {@code x LIKE 'p%' ESCAPE '\'},
 * {@code x in [a..b]} becomes {@code x BETWEEN a AND b}, comparison with a null value IS [NOT] NULL,
 * + on strings ||. A boolean column or constant standing as a condition becomes {@code x = 1},
 * {@code 1 = 1} or {@code 1 = 0}. Function calls cannot be translated, nor column names other than
 * [A-Za-z_][A-Za-z0-9_.:]*; both fail with {@link McError}.
 */
public final class McZalralixSqlTranslator implements MiExpressionTranslator<String> {

	private static final McZalralixSqlTranslator INSTANCE = new McZalralixSqlTranslator();

	/**
	 * Variable names are written into the SQL without quoting, so column rejects any name that
	 * does not fully match this pattern.
	 */
	private static final Pattern COLUMN = Pattern.compile("[A-Za-z_][A-Za-z0-9_.:]*");

	/**
	 * Precedence levels run from loosest to tightest binding; wrap parenthesizes a part whose
	 * level is below its context's minimum, e.g. an OR (1) as an AND operand (minimum 2) becomes
	 * (a OR b).
	 */
	private static final int OR = 1;
	private static final int AND = 2;
	private static final int NOT = 3;
	private static final int RELATIONAL = 4;
	private static final int ADDITIVE = 5;
	private static final int MULTIPLICATIVE = 6;
	private static final int UNARY = 7;
	private static final int PRIMARY = 8;

	private McZalralixSqlTranslator() {}

	public static McZalralixSqlTranslator getInstance() {
		return INSTANCE;
	}

	@Override
	public String translate(final MiExpression<?> expression) {
		// Starting at OR, the lowest level, means the outermost condition is never parenthesized.
		return condition(expression.getTree(), OR);
	}

	/** A node that stands as a condition. */
	private static String condition(final McExpressionAstNode node, final int minPrecedence) {
		if (node instanceof McBooleanOperation) {
			final McBooleanOperation operation = (McBooleanOperation)node;
			final boolean isOr = operation.getOperator() == MeBooleanOperator.OR;
			final int p = isOr ? OR : AND;
			// The left operand gets level p and the right p + 1, which keeps left associativity:
			// (a AND b) AND c prints as a AND b AND c, but in a AND (b AND c) the right AND has
			// level 2, which is below its minimum of 3, so it keeps its parentheses.
			return wrap(condition(operation.getLeft(), p) + (isOr ? " OR " : " AND ") + condition(operation.getRight(), p + 1), p, minPrecedence);
		}
		if (node instanceof McUnaryOperation && ((McUnaryOperation)node).getOperator() == MeUnaryOperator.NOT) {
			// The operand's minimum is NOT, so NOT (a OR b) keeps its parentheses, while a
			// comparison (RELATIONAL 4) is not wrapped.
			return wrap("NOT " + condition(((McUnaryOperation)node).getOperand(), NOT), NOT, minPrecedence);
		}
		if (node instanceof McBinaryOperation && ((McBinaryOperation)node).getOperator().isRelational()) {
			return wrap(relation((McBinaryOperation)node), RELATIONAL, minPrecedence);
		}
		if (node instanceof McInRange) {
			final McInRange inRange = (McInRange)node;
			// Each bound is rendered at ADDITIVE, so arithmetic such as a + 1 stays
			// unparenthesized, and the whole BETWEEN ranks as a comparison.
			return wrap(value(inRange.getValue(), ADDITIVE) + " BETWEEN " + value(inRange.getFrom(), ADDITIVE) + " AND " + value(inRange.getTo(), ADDITIVE),
					RELATIONAL, minPrecedence);
		}
		if (node instanceof McLiteral && ((McLiteral)node).getValue() instanceof McBooleanDataValue) {
			// A boolean constant is formatted with both formatter flags off, unlike the values in
			// value(), and it ranks as a comparison, so it is not wrapped under NOT.
			return wrap(((McLiteral)node).getValue().accept(McSqlValueFormatter.create(false, false)), RELATIONAL, minPrecedence);
		}
		if (node instanceof McVariable) {
			// A variable standing alone as a condition is compared with 1.
			return wrap(column((McVariable)node) + " = 1", RELATIONAL, minPrecedence);
		}
		// Arithmetic, function calls and other nodes in condition position end here.
		throw McError.createNotSupported("Not a condition in SQL: " + node);
	}

	private static String relation(final McBinaryOperation operation) {
		final MeBinaryOperator operator = operation.getOperator();
		final McExpressionAstNode left = operation.getLeft();
		final McExpressionAstNode right = operation.getRight();
		if (operator == MeBinaryOperator.LIKE) {
			if (!(right instanceof McLiteral && ((McLiteral)right).getValue() instanceof McStringDataValue)) {
				throw McError.createNotSupported("LIKE needs a constant string pattern in SQL: " + operation);
			}
			// Only a constant string pattern is accepted; it is formatted with the second flag
			// set, unlike plain values, and the ESCAPE clause makes backslash the escape character
			// of that pattern.
			return value(left, ADDITIVE) + " LIKE " + ((McLiteral)right).getValue().accept(McSqlValueFormatter.create(true, true)) + " ESCAPE '\\'";
		}
		// SQL = and <> with NULL never yield true, so a comparison with a null literal on either
		// side becomes IS [NOT] NULL; the right side is checked first.
		if (operator == MeBinaryOperator.EQUAL || operator == MeBinaryOperator.NOT_EQUAL) {
			final String isNull = operator == MeBinaryOperator.EQUAL ? " IS NULL" : " IS NOT NULL";
			if (isNullLiteral(right)) {
				return value(left, ADDITIVE) + isNull;
			}
			if (isNullLiteral(left)) {
				return value(right, ADDITIVE) + isNull;
			}
		}
		// Both operands are rendered at ADDITIVE, so arithmetic operands are not wrapped, while a
		// nested comparison falls through to the parenthesized fallback at the end of value.
		return value(left, ADDITIVE) + " " + operator.getSymbol() + " " + value(right, ADDITIVE);
	}

	/** A node that stands as a value. */
	private static String value(final McExpressionAstNode node, final int minPrecedence) {
		if (node instanceof McLiteral) {
			final String text = ((McLiteral)node).getValue().accept(McSqlValueFormatter.create(true, false));
			// A literal whose text starts with a minus sign is ranked with the unary operators
			// rather than as a primary.
			return wrap(text, text.startsWith("-") ? UNARY : PRIMARY, minPrecedence);
		}
		if (node instanceof McVariable) {
			// Column names are atomic and need no wrapping.
			return column((McVariable)node);
		}
		if (node instanceof McBinaryOperation && !((McBinaryOperation)node).getOperator().isRelational()) {
			final McBinaryOperation operation = (McBinaryOperation)node;
			final MeBinaryOperator operator = operation.getOperator();
			// ADD and SUBTRACT are additive and every other non-relational binary operator is
			// multiplicative; for example, a - (b - c) keeps its parentheses because the right
			// operand's level 5 is below 6.
			final int p = operator == MeBinaryOperator.ADD || operator == MeBinaryOperator.SUBTRACT ? ADDITIVE : MULTIPLICATIVE;
			// Concatenation is detected from the static type of the result or of either operand;
			// when no type is known, + is kept.
			final boolean concatenation = operator == MeBinaryOperator.ADD && isString(operation);
			final String symbol = concatenation ? "||" : operator.getSymbol();
			return wrap(value(operation.getLeft(), p) + " " + symbol + " " + value(operation.getRight(), p + 1), p, minPrecedence);
		}
		// The operand is rendered with the lowest minimum because the explicit parentheses added
		// around it already delimit it.
		if (node instanceof McUnaryOperation && ((McUnaryOperation)node).getOperator() == MeUnaryOperator.NEGATE) {
			// Always parenthesized: "--" would start an SQL comment.
			return wrap("-(" + value(((McUnaryOperation)node).getOperand(), OR) + ")", UNARY, minPrecedence);
		}
		// Function calls have no SQL rendering here.
		if (node instanceof McFunctionCall) {
			throw McError.createNotSupported("Function call in SQL: " + node);
		}
		// A condition used as a value.
		return "(" + condition(node, OR) + ")";
	}

	private static boolean isString(final McBinaryOperation operation) {
		// True if the operation or either operand is typed STRING.
		return isType(operation, MeType.STRING) || isType(operation.getLeft(), MeType.STRING) || isType(operation.getRight(), MeType.STRING);
	}

	private static boolean isType(final McExpressionAstNode node, final MeType type) {
		// A node without a type is never taken to be of the given type.
		return node.getType().isDefined() && node.getType().get().isType(type);
	}

	private static boolean isNullLiteral(final McExpressionAstNode node) {
		if (!(node instanceof McLiteral)) {
			return false;
		}
		final McDataValue value = ((McLiteral)node).getValue();
		// Null values of POPUP type are not treated as SQL NULL, so comparisons with them keep the
		// plain operator.
		return value.isNull() && !value.getType().isType(MeType.POPUP);
	}

	private static String column(final McVariable variable) {
		final String name = variable.getVariableName().asString();
		if (!COLUMN.matcher(name).matches()) {
			throw McError.createNotSupported("Not a column name in SQL: '" + name + "'");
		}
		return name;
	}

	private static String wrap(final String text, final int precedence, final int minPrecedence) {
		// Only a strictly lower precedence is wrapped, so an equal level (such as a left operand)
		// stays bare.
		return precedence < minPrecedence ? "(" + text + ")" : text;
	}
}
