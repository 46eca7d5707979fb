/*
 * Parses a restriction string into a McRestrictionExpression tree. parseExpression sends input
 * with more than one operator occurrence to the recursive complex parser and anything else to the
 * simple parser. The complex parser picks the least-nested operator as the split point, turns
 * operator-free sides into string leaves and recurses on the rest. The simple parser asks every
 * MeRestrictionOperator to parse the input and keeps the highest-priority result.
 */
package com.zalralix.api.query;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;

import java.text.ParseException;

public final class McRestrictionParser {

	/**
	 * This table is shared by isOperator (exact match) and isNoOperatorExpression (substring
	 * match); "&" is not listed.
	 */
	private final static String[] operators = { "<>", "=", ">=", "<=", ">", "<", "|", ".." };

	/**
	 * The result is wrapped with McOpt.opt, since the simple parser returns null when no operator
	 * accepts the input.
	 */
	public static MiOpt<McRestrictionExpression> parseExpression(String expression) throws ParseException {
		return hasMultipleOperators(expression) ? McOpt.opt(parseComplexExpression(expression))
				: McOpt.opt(parseSimpleExpression(expression));
	}

	private static McRestrictionExpression parseSimpleExpression(final String expression) throws ParseException {
		McRestrictionExpression result = null;
		MiList<McRestrictionExpression> list = McTypeSafe.createArrayList();
		McRestrictionExpression temp = null;
		// Every operator is tried, and a ParseException from one operator only drops that
		// candidate.
		for (MeRestrictionOperator operator : MeRestrictionOperator.values()) {
			try {
				temp = operator.parseExpression(expression);
			}
			catch (ParseException e) {
				// operators that cannot parse the expression are skipped
				continue;
			}
			if (temp != null) {
				list.add(temp);
			}
		}
		result = MeRestrictionOperator.getExpressionWithHighestPriority(list);
		if (result != null) {
			for (McRestrictionExpression e : list) {
				// Each other candidate's operator must be contained in the winner's operator, or
				// the input is rejected as having more than one operator.
				if (result.getOperator().contains(e.getOperator())) {
					continue;
				}
				throw new ParseException(MeRestrictionOperator.MORE_THEN_ONE_OPERATOR.asString(), 0);
			}
		}
		return result;
	}

	private static McRestrictionExpression parseComplexExpression(final String expression) throws ParseException {
		// This holds the split operator's start and end in the original string plus its nesting
		// count; it is empty when no operator occurs.
		int[] opIndexes = determineOperatorPrecedenceAndLocation(expression);
		if (opIndexes.length == 0) {
			return new McRestrictionExpression.StringExpression(expression);
		}
		int start = opIndexes[0];
		String left = expression.substring(0, start).trim();
		String right = expression.substring(opIndexes[1]).trim();
		String oper = expression.substring(start, opIndexes[1]).trim();
		McRestrictionExpression leftExpr;
		McRestrictionExpression rightExpr;
		if (isNoOperatorExpression(left) && isNoOperatorExpression(right)) { // string on both sides of operator
			// If either side is empty, for example when the operator sits at the very start, the
			// whole text is handed to the simple parser instead.
			if (left.isEmpty() || right.isEmpty()) {
				return parseSimpleExpression(expression);
			}
			leftExpr = new McRestrictionExpression.StringExpression(left);
			rightExpr = new McRestrictionExpression.StringExpression(right);
		}
		else if (isNoOperatorExpression(left)) { // string on left side
			leftExpr = new McRestrictionExpression.StringExpression(left);
			rightExpr = hasMultipleOperators(right) ? parseComplexExpression(right) : parseSimpleExpression(right);
		}
		else if (isNoOperatorExpression(right)) { // string on right side
			leftExpr = hasMultipleOperators(left) ? parseComplexExpression(left) : parseSimpleExpression(left);
			rightExpr = new McRestrictionExpression.StringExpression(right);
		}
		else { // string on no side
			leftExpr = hasMultipleOperators(left) ? parseComplexExpression(left) : parseSimpleExpression(left);
			rightExpr = hasMultipleOperators(right) ? parseComplexExpression(right) : parseSimpleExpression(right);
		}
		// A null side means the simple parser found no operator in that part.
		if (leftExpr != null && rightExpr != null) {
			return new McRestrictionExpression(operatorToEnum(oper), leftExpr, rightExpr, expression);
		}
		throw new ParseException(MeRestrictionOperator.INVALID_VALUE.asString(), 0);
	}

	/**
	 * Scans one- and two-character samples for operators and keeps the one with the lowest nesting
	 * count. Ties go to the later match, and two-character samples are scanned after single ones.
	 * For "(a|b)..c", "|" at index 2 scores 2-1=1 and ".." at index 5 scores 1. ".." wins the tie,
	 * giving the split "(a|b)" and "c".
	 */
	private static int[] determineOperatorPrecedenceAndLocation(final String input) {
		String trimmed = input.trim();
		// The offset is the count of leading blanks, so positions found in the trimmed text map
		// back to the untrimmed input used for substring.
		int offset = input.indexOf(trimmed);
		// Casting positive infinity to int gives Integer.MAX_VALUE, so the first operator found
		// always sets the minimum.
		int minParens = (int)Float.POSITIVE_INFINITY;
		int[] currentLocations = new int[0];
		for (int sampSize = 1; sampSize <= 2; sampSize++) {
			for (int locInStr = 0; locInStr < trimmed.length() + 1 - sampSize; locInStr++) {
				String sub;
				int endIndex = locInStr + sampSize;
				// A following "=" is taken into the sample, so ">" or "<" directly before "="
				// reads as ">=" or "<=".
				if (endIndex < trimmed.length() && trimmed.charAt(endIndex) == '=') { // Include a trailing '='
					endIndex++;
					sub = trimmed.substring(locInStr, endIndex).trim();
				}
				else { // Use the sample as it is
					sub = trimmed.substring(locInStr, endIndex).trim();
				}
				if (isOperator(sub)) {
					// The lower count for "|" makes it split first at the same nesting. In
					// "a=1|b=2", "|" scores -1 and each "=" scores 0, so the split is "a=1" and
					// "b=2".
					int parens = logicalOperatorType(sub) > -1 ? parens(input, locInStr + offset) - 1 : parens(input, locInStr + offset); // OR/AND greater precedence
					if (parens <= minParens) {
						minParens = parens;
						currentLocations = new int[] { locInStr + offset, endIndex + offset, parens };
					}
				}
			}
		}
		return currentLocations;
	}

	/**
	 * Records each operator occurrence as start mapped to end. The two-character candidate is
	 * checked first, and a match whose end is already recorded is skipped. This keeps ">=" from
	 * also counting as "=".
	 */
	private static boolean hasMultipleOperators(final String input) {
		MiMap<Integer, Integer> currentOp = McTypeSafe.createHashMap();
		String trimmed = input.trim();
		for (int sampSize = 1; sampSize <= 2; sampSize++) {
			for (int locInStr = 0; locInStr < trimmed.length() + 1 - sampSize; locInStr++) {
				int endIndex = locInStr + sampSize;
				if (endIndex < trimmed.length()) {
					String sub = trimmed.substring(locInStr, endIndex + 1);
					if (isOperator(sub) && !currentOp.containsValueTS(endIndex + 1)) {
						currentOp.putTS(locInStr, endIndex + 1);
					}
					else {
						sub = trimmed.substring(locInStr, endIndex);
						if (isOperator(sub) && !currentOp.containsValueTS(endIndex)) {
							currentOp.putTS(locInStr, endIndex);
						}
					}
				}
			}
		}
		if (currentOp.size() > 1) {
			return true;
		}
		return false;
	}

	private static MeRestrictionOperator operatorToEnum(String operator) throws ParseException {
		switch(operator) {
		case "=":
			return MeRestrictionOperator.EQUALS;
		case ">":
			return MeRestrictionOperator.GREATER_THAN;
		case "<":
			return MeRestrictionOperator.LESS_THAN;
		case ">=":
			return MeRestrictionOperator.FROM;
		case "<=":
			return MeRestrictionOperator.TO;
		case "<>":
			return MeRestrictionOperator.DIFFERENT_FROM;
		case "..":
			return MeRestrictionOperator.BETWEEN;
		case "|":
			return MeRestrictionOperator.OR;
		default:
			throw new ParseException("Illegal operator found", 0);
		}
	}

	private static boolean isOperator(String op) {
		for (String candidate : operators) {
			if (candidate.equals(op)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matching is by substring, so a side containing any table entry anywhere counts as having an
	 * operator.
	 */
	private static boolean isNoOperatorExpression(final String input) {
		String trimmed = input.trim();
		for (String op : operators) {
			if (trimmed.contains(op)) {
				return false;
			}
		}
		return true;
	}

	// Counts opening parentheses before loc and closing parentheses from loc on
	private static int parens(final String text, final int loc) {
		int parens = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '(' && i < loc) {
				parens++;
			}
			if (text.charAt(i) == ')' && i >= loc) {
				parens++;
			}
		}
		return parens;
	}

	/**
	 * Callers only pass strings that passed isOperator, so only "|" ever gets the non-negative
	 * result.
	 */
	private static int logicalOperatorType(final String op) {
		switch (op.trim()) {
		case "|":
			return 0;
		case "&":
			return 1;
		default:
			return -1;
		}
	}
}
