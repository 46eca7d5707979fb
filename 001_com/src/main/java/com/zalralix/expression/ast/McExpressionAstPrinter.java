/*
 * Turns an expression tree back into source text by a recursive walk. print wraps a node in
 * parentheses when its precedence falls below the minimum its parent asks for, and printRaw writes
 * the node itself. On each side where a missing bracket would change the grouping, printRaw asks
 * for a higher minimum. literalText and isNumber handle numeric literals so they read back with
 * the same kind and sign.
 */
package com.zalralix.expression.ast;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;

/**
 * Prints a tree as canonical source text: single spaces around binary operators, ", " between
 * arguments and parentheses only where precedence needs them, so the text parses back to an equal
 * tree.
 */
final class McExpressionAstPrinter {

	// Precedence levels, lowest binding first.
	private static final int OR = 1;
	private static final int AND = 2;
	private static final int NOT = 3;
	private static final int RELATIONAL = 4;
	private static final int ADDITIVE = 5;
	private static final int MULTIPLICATIVE = 6;
	private static final int UNARY = 7;
	private static final int PRIMARY = 8;

	private McExpressionAstPrinter() {}

	/**
	 * The root is asked for OR, the lowest level, so it is never wrapped in parentheses.
	 */
	static String print(final McExpressionAstNode node) {
		final StringBuilder sb = new StringBuilder();
		print(node, OR, sb);
		return sb.toString();
	}

	private static void print(final McExpressionAstNode node, final int minPrecedence, final StringBuilder sb) {
		// For (a + b) * c, the left child has ADDITIVE 5 against a minimum of MULTIPLICATIVE 6, so
		// it gets parentheses; c is PRIMARY 8 and does not.
		final boolean parenthesize = precedence(node) < minPrecedence;
		if (parenthesize) {
			sb.append('(');
		}
		printRaw(node, sb);
		if (parenthesize) {
			sb.append(')');
		}
	}

	private static void printRaw(final McExpressionAstNode node, final StringBuilder sb) {
		if (node instanceof McLiteral) {
			sb.append(literalText(((McLiteral)node).getValue()));
		} else if (node instanceof McVariable) {
			sb.append(((McVariable)node).getVariableName().asString());
		} else if (node instanceof McFunctionCall) {
			final McFunctionCall call = (McFunctionCall)node;
			sb.append(call.getFunctionName().asString()).append('(');
			boolean first = true;
			for (final McExpressionAstNode argument : call.getArguments()) {
				if (!first) {
					sb.append(", ");
				}
				// Each argument is asked only for OR, since the commas and the call's own
				// parentheses already delimit it.
				print(argument, OR, sb);
				first = false;
			}
			sb.append(')');
		} else if (node instanceof McBooleanOperation) {
			final McBooleanOperation operation = (McBooleanOperation)node;
			final int p = precedence(node);
			// The left side is asked for the same level and the right side one higher, so (a or b)
			// or c prints as a or b or c, while a or (b or c) keeps its parentheses.
			print(operation.getLeft(), p, sb);
			sb.append(' ').append(operation.getOperator().getSymbol()).append(' ');
			print(operation.getRight(), p + 1, sb);
		} else if (node instanceof McBinaryOperation) {
			final McBinaryOperation operation = (McBinaryOperation)node;
			final int p = precedence(node);
			// Comparisons do not chain, so both sides bind tighter; arithmetic is left-associative.
			print(operation.getLeft(), operation.getOperator().isRelational() ? p + 1 : p, sb);
			sb.append(' ').append(operation.getOperator().getSymbol()).append(' ');
			// The right side always needs one level more, so a - (b - c) keeps its parentheses
			// while (a - b) - c prints as a - b - c.
			print(operation.getRight(), p + 1, sb);
		} else if (node instanceof McUnaryOperation) {
			final McUnaryOperation operation = (McUnaryOperation)node;
			if (operation.getOperator() == MeUnaryOperator.NOT) {
				sb.append("not ");
				// The operand needs at least NOT, so not (a and b) keeps its parentheses but not a
				// < b needs none.
				print(operation.getOperand(), NOT, sb);
			} else {
				sb.append('-');
				// "-5" would read back as the literal -5, so a negated number keeps its parentheses.
				if (isNumber(operation.getOperand())) {
					sb.append('(');
					printRaw(operation.getOperand(), sb);
					sb.append(')');
				} else {
					// A non-numeric operand must reach UNARY, so -(a + b) keeps its parentheses
					// while -x does not.
					print(operation.getOperand(), UNARY, sb);
				}
			}
		} else if (node instanceof McInRange) {
			final McInRange inRange = (McInRange)node;
			// All three parts must reach ADDITIVE, so a comparison or boolean used as the value or
			// a bound is parenthesized.
			print(inRange.getValue(), ADDITIVE, sb);
			sb.append(" in [");
			print(inRange.getFrom(), ADDITIVE, sb);
			sb.append("..");
			print(inRange.getTo(), ADDITIVE, sb);
			sb.append(']');
		} else {
			throw new IllegalStateException("Unknown expression node: " + node.getClass().getName());
		}
	}

	/** The literal as the data value prints it; a real always shows a decimal point so it reads back as a real. */
	static String literalText(final McDataValue value) {
		final String text = value.asExprString();
		// For example, a real whose text is 3 becomes 3.0, while 2.5 is returned unchanged.
		if (value instanceof McRealDataValue && text.indexOf('.') < 0) {
			return text + ".0";
		}
		return text;
	}

	private static boolean isNumber(final McExpressionAstNode node) {
		return node instanceof McLiteral
				&& (((McLiteral)node).getValue() instanceof McIntegerDataValue || ((McLiteral)node).getValue() instanceof McRealDataValue);
	}

	private static int precedence(final McExpressionAstNode node) {
		if (node instanceof McBooleanOperation) {
			return ((McBooleanOperation)node).getOperator() == MeBooleanOperator.OR ? OR : AND;
		}
		if (node instanceof McUnaryOperation) {
			return ((McUnaryOperation)node).getOperator() == MeUnaryOperator.NOT ? NOT : UNARY;
		}
		if (node instanceof McInRange) {
			return RELATIONAL;
		}
		if (node instanceof McBinaryOperation) {
			switch (((McBinaryOperation)node).getOperator()) {
			case ADD:
			case SUBTRACT:
				return ADDITIVE;
			case MULTIPLY:
			case DIVIDE:
				return MULTIPLICATIVE;
			default:
				return RELATIONAL;
			}
		}
		// A numeric literal whose text starts with a minus ranks with negations as UNARY; any
		// other literal, variable or call is PRIMARY.
		if (isNumber(node) && literalText(((McLiteral)node).getValue()).startsWith("-")) {
			return UNARY;
		}
		return PRIMARY;
	}
}
