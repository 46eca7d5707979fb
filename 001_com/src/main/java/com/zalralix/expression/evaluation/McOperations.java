/*
 * Implements the operators on already evaluated data values for both modes of McEvaluator, raising
 * McEvaluatorException when an operand is of the wrong kind. binary dispatches on the operator:
 * equality and ordering go through isEqual and compare, LIKE through like, and ADD and every
 * remaining operator through arithmetic, with ADD first diverted to concatenation when a string is
 * involved. unary, inRange and bool are the other entry points.
 */
package com.zalralix.expression.evaluation;

import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.expression.McEvaluatorException;
import com.zalralix.expression.ast.MeBinaryOperator;
import com.zalralix.expression.ast.MeUnaryOperator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.regex.Pattern;

/**
 * The operators on values. Comparisons use equalsTS/compareTo of the data values; integer, real and
 * amount operands are compared and combined as decimals. Arithmetic gives an amount if an operand
 * is an amount, else a real if one is a real, else an integer (integer division truncates). + with
 * a string operand concatenates, the other operand in its user form. LIKE matches the whole string,
 * ignoring case, with * for any characters and \ taking the next character literally.
 */
public final class McOperations {

	private McOperations() {}

	/**
	 * Operators not named in the switch reach arithmetic, which treats every operator other than
	 * ADD, SUBTRACT and MULTIPLY as division.
	 */
	public static McDataValue binary(final MeBinaryOperator operator, final McDataValue left, final McDataValue right) throws McEvaluatorException {
		switch (operator) {
		case EQUAL:
			return McBooleanDataValue.create(isEqual(left, right));
		case NOT_EQUAL:
			return McBooleanDataValue.create(!isEqual(left, right));
		case LESS_THAN:
			return McBooleanDataValue.create(compare(left, right) < 0);
		case LESS_THAN_OR_EQUAL:
			return McBooleanDataValue.create(compare(left, right) <= 0);
		case GREATER_THAN:
			return McBooleanDataValue.create(compare(left, right) > 0);
		case GREATER_THAN_OR_EQUAL:
			return McBooleanDataValue.create(compare(left, right) >= 0);
		case LIKE:
			return McBooleanDataValue.create(like(string(left, operator), string(right, operator)));
		case ADD:
			// A string on either side wins over arithmetic; the other side contributes its
			// asUserString form whatever its kind.
			if (left instanceof McStringDataValue || right instanceof McStringDataValue) {
				return McStringDataValue.createUnlimited(userString(left) + userString(right));
			}
			return arithmetic(operator, left, right);
		default:
			return arithmetic(operator, left, right);
		}
	}

	public static McDataValue unary(final MeUnaryOperator operator, final McDataValue operand) throws McEvaluatorException {
		// NOT is checked first; every other unary operator is treated as negation.
		if (operator == MeUnaryOperator.NOT) {
			return McBooleanDataValue.create(!bool(operand));
		}
		if (operand instanceof McIntegerDataValue) {
			return McIntegerDataValue.create(-((McIntegerDataValue)operand).intValue());
		}
		if (operand instanceof McRealDataValue) {
			return McRealDataValue.create(((McRealDataValue)operand).decimalValue().negate());
		}
		if (operand instanceof McAmountDataValue) {
			// Amounts are negated through their long value.
			return McAmountDataValue.create(-((McAmountDataValue)operand).longValue());
		}
		// Booleans, strings and every other non-numeric value cannot be negated.
		throw new McEvaluatorException("Cannot negate " + operand);
	}

	/** from &lt;= value &lt;= to. */
	public static McDataValue inRange(final McDataValue value, final McDataValue from, final McDataValue to) throws McEvaluatorException {
		// Both bounds are inclusive and each is compared on its own: for integer 5 with bounds 1
		// and 10, compare gives >= 0 against 1 and <= 0 against 10, so the result is true.
		return McBooleanDataValue.create(compare(value, from) >= 0 && compare(value, to) <= 0);
	}

	/**
	 * Strict: only McBooleanDataValue counts, and numbers or strings are never taken as true or
	 * false.
	 */
	public static boolean bool(final McDataValue value) throws McEvaluatorException {
		if (value instanceof McBooleanDataValue) {
			return ((McBooleanDataValue)value).booleanValue();
		}
		throw new McEvaluatorException("Boolean expected, got " + value);
	}

	private static boolean isNumber(final McDataValue value) {
		return value instanceof McIntegerDataValue || value instanceof McRealDataValue || value instanceof McAmountDataValue;
	}

	/**
	 * Precondition: isNumber holds, since anything that is neither an integer nor a real is cast
	 * to an amount.
	 */
	private static BigDecimal decimal(final McDataValue value) {
		if (value instanceof McIntegerDataValue) {
			return BigDecimal.valueOf(((McIntegerDataValue)value).intValue());
		}
		if (value instanceof McRealDataValue) {
			return ((McRealDataValue)value).decimalValue();
		}
		return ((McAmountDataValue)value).bigDecimalValue();
	}

	private static boolean isEqual(final McDataValue left, final McDataValue right) throws McEvaluatorException {
		// Values of one class use equalsTS; mixed classes go through compare, so integer 2 equals
		// real 2.0 because BigDecimal compareTo ignores scale, while mixed non-numbers throw
		// instead of giving false.
		if (left.getClass() == right.getClass()) {
			return left.equalsTS(right);
		}
		return compare(left, right) == 0;
	}

	private static int compare(final McDataValue left, final McDataValue right) throws McEvaluatorException {
		// Only mixed numeric classes compare by decimal value; two values of the same class use
		// their own compareTo.
		if (isNumber(left) && isNumber(right) && left.getClass() != right.getClass()) {
			return decimal(left).compareTo(decimal(right));
		}
		if (left.getClass() != right.getClass()) {
			throw new McEvaluatorException("Cannot compare " + left + " with " + right);
		}
		try {
			// Runtime failures of compareTo are rethrown as McEvaluatorException with the cause
			// kept.
			return left.compareTo(right);
		} catch (final RuntimeException e) {
			throw new McEvaluatorException("Cannot compare " + left + " with " + right, e);
		}
	}

	private static McDataValue arithmetic(final MeBinaryOperator operator, final McDataValue left, final McDataValue right) throws McEvaluatorException {
		if (!isNumber(left) || !isNumber(right)) {
			throw new McEvaluatorException("Cannot apply " + operator.getSymbol() + " to " + left + " and " + right);
		}
		// Two integers stay in int arithmetic; any other numeric mix goes through BigDecimal.
		if (left instanceof McIntegerDataValue && right instanceof McIntegerDataValue) {
			final int l = ((McIntegerDataValue)left).intValue();
			final int r = ((McIntegerDataValue)right).intValue();
			switch (operator) {
			case ADD:
				return McIntegerDataValue.create(l + r);
			case SUBTRACT:
				return McIntegerDataValue.create(l - r);
			case MULTIPLY:
				return McIntegerDataValue.create(l * r);
			default:
				if (r == 0) {
					throw new McEvaluatorException("Division by zero");
				}
				// int division truncates toward zero: 7 / 2 gives 3 and -7 / 2 gives -3.
				return McIntegerDataValue.create(l / r);
			}
		}
		final BigDecimal l = decimal(left);
		final BigDecimal r = decimal(right);
		final BigDecimal result;
		switch (operator) {
		case ADD:
			result = l.add(r);
			break;
		case SUBTRACT:
			result = l.subtract(r);
			break;
		case MULTIPLY:
			result = l.multiply(r);
			break;
		default:
			if (r.signum() == 0) {
				throw new McEvaluatorException("Division by zero");
			}
			// DECIMAL64 rounds to 16 significant digits, so real 1 divided by integer 3 gives
			// 0.3333333333333333; without a MathContext a non-terminating quotient would throw
			// ArithmeticException.
			result = l.divide(r, MathContext.DECIMAL64);
			break;
		}
		// Amount is tested before real, so an amount times a real gives an amount.
		if (left instanceof McAmountDataValue || right instanceof McAmountDataValue) {
			return McAmountDataValue.create(result);
		}
		return McRealDataValue.create(result);
	}

	private static String string(final McDataValue value, final MeBinaryOperator operator) throws McEvaluatorException {
		if (value instanceof McStringDataValue) {
			return ((McStringDataValue)value).stringValue();
		}
		throw new McEvaluatorException("String expected for " + operator.getSymbol() + ", got " + value);
	}

	private static String userString(final McDataValue value) {
		// Strings contribute their raw value, every other value its asUserString form.
		return value instanceof McStringDataValue ? ((McStringDataValue)value).stringValue() : value.asUserString();
	}

	/** Whole-string match, case-insensitive; * matches any characters, \x matches x. */
	public static boolean like(final String value, final String pattern) {
		final StringBuilder regex = new StringBuilder();
		// Example: the pattern a*\* becomes quoted a, then .*, then a quoted *, and matches ABC*;
		// every other character is quoted too, so regex metacharacters such as . or ? match only
		// themselves.
		for (int i = 0; i < pattern.length(); i++) {
			final char c = pattern.charAt(i);
			// A backslash as the last character has nothing to escape and falls through to be
			// matched literally.
			if (c == '\\' && i + 1 < pattern.length()) {
				regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
			} else if (c == '*') {
				regex.append(".*");
			} else {
				regex.append(Pattern.quote(String.valueOf(c)));
			}
		}
		// matches() requires the whole value to match, and DOTALL lets * span line breaks; the
		// pattern is compiled anew on every call.
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL).matcher(value).matches();
	}
}
