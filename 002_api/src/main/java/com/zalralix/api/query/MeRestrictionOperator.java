/*
 * Parses one restriction term such as ">5", "1..5" or "...abc..." into an McRestrictionExpression,
 * with each constant recognising its own symbol. Every parseExpression trims its input and returns
 * null when its symbol does not fit; PREFIX, ALL_MATCHES, BETWEEN and OR also throw ParseException
 * when the input is the bare symbol. FROM and TO each accept two symbols and record the one that
 * matched in per-thread state that getCurrentString reads back, and FROM records its
 * MeOperatorType the same way. The other constants return fixed symbols. Priorities rank competing
 * matches in getExpressionWithHighestPriority, and contains relates operators whose symbols lie
 * inside one another.
 */
package com.zalralix.api.query;

import com.zalralix.util.McText;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.typesafe.MiList;

import java.text.ParseException;

public enum MeRestrictionOperator {

	GREATER_THAN {
		@Override
		public String toString() {
			return "GREATER_THAN";
		}

		@Override
		public MeOperatorType getType() {
			return MeOperatorType.PREFIX;
		}

		@Override
		protected McRestrictionExpression parseExpression(final String expression)
			throws ParseException {

			// Leading and trailing blanks are dropped, so " > 5 " yields the value "5"; the
			// untrimmed text is still passed on as the expression's last argument.
			final String trimmed = expression.trim();
			McRestrictionExpression result = null;
			if (trimmed.startsWith(getCurrentString())) {
				final String value = trimmed.substring(getCurrentString().length()).trim();
				result = new McRestrictionExpression(this, value, null, expression);
			}
			return result;
		}

		@Override
		protected boolean contains(final MeRestrictionOperator operator) {
			// Only matches itself; the inherited symbol-containment test is replaced here.
			if (operator == this) {
				return true;
			}
			return false;
		}

		@Override
		public String getCurrentString() {
			return ">";
		}

		@Override
		protected int getPriority() {
			// Priority 1 ranks below FROM's 2, whose ">=" also starts with ">".
			return 1;
		}
	},
	/**
	 * Accepts either a trailing ".." ("5.." gives "5", POSTFIX) or a leading ">=" (">=5" gives
	 * "5", PREFIX); "..5" fits neither and yields null.
	 */
	FROM {
		// Set only by parseExpression and null until its first successful parse on a thread; each
		// thread keeps its own, so a parse on one thread does not change another's.
		private final ThreadLocal<MeOperatorType> currentType = new ThreadLocal<>();

		@Override
		public String toString() {
			return "FROM";
		}

		@Override
		public MeOperatorType getType() {
			// Returns null on a thread where FROM has not yet parsed successfully, so the null
			// type matches no type in contains.
			return this.currentType.get();
		}

		@Override
		protected McRestrictionExpression parseExpression(final String expression)
			throws ParseException {
			final String trimmed = expression.trim();
			McRestrictionExpression result = null;
			if (trimmed.endsWith("..")) {
				// The symbol must be stored before the substring below, because that call reads
				// its length back through getCurrentString.
				setCurrentString("..");
				this.currentType.set(MeOperatorType.POSTFIX);
				final String value =
					trimmed.substring(0, trimmed.length() - getCurrentString().length()).trim();
				result = new McRestrictionExpression(this, value, null, expression);
			} else if (trimmed.startsWith(">=")) {
				setCurrentString(">=");
				this.currentType.set(MeOperatorType.PREFIX);

				final String value = trimmed.substring(getCurrentString().length()).trim();
				result = new McRestrictionExpression(this, value, null, expression);
			}
			return result;
		}

		@Override
		protected int getPriority() {
			return 2;
		}
	},
	/**
	 * Despite the constant's name, the symbol "..." comes after the value, which is why getType
	 * reports POSTFIX.
	 */
	PREFIX {
		@Override
		public String toString() {
			return "PREFIX";
		}

		@Override
		public MeOperatorType getType() {
			return MeOperatorType.POSTFIX;
		}

		@Override
		protected McRestrictionExpression parseExpression(final String expression)
			throws ParseException {
			final String trimmed = expression.trim();
			McRestrictionExpression result = null;
			// The bare "..." is rejected with offset 0 rather than producing an empty value.
			if (trimmed.equals(getCurrentString())) {
				throw new ParseException(MeRestrictionOperator.NO_STRING.asString(), 0);
			} else if (trimmed.endsWith(getCurrentString())) {
				final String value =
					trimmed.substring(0, trimmed.length() - getCurrentString().length()).trim();
				result = new McRestrictionExpression(this, value, null, expression);
			}
			return result;
		}

		@Override
		public String getCurrentString() {
			return "...";
		}

		@Override
		protected int getPriority() {
			return 3;
		}
	},
	LESS_THAN {
		@Override
		public String toString() {
			return "LESS_THAN";
		}

		@Override
		public MeOperatorType getType() {
			return MeOperatorType.PREFIX;
		}

		@Override
		protected McRestrictionExpression parseExpression(final String expression)
			throws ParseException {
			final String trimmed = expression.trim();
			McRestrictionExpression result = null;
			// Only the exact text "<>" is excluded; input such as "<=5" still passes this test and
			// gives the value "=5", so it competes with TO's priority 2 if matches are ranked.
			if (trimmed.startsWith(getCurrentString())
				&& !trimmed.equals(DIFFERENT_FROM.getCurrentString())) {
				final String value = trimmed.substring(getCurrentString().length()).trim();
				result = new McRestrictionExpression(this, value, null, expression);
			}
			return result;
		}

		@Override
		protected boolean contains(final MeRestrictionOperator operator) {
			if (operator == this) {
				return true;
			}
			return false;
		}

		@Override
		public String getCurrentString() {
			return "<";
		}

		@Override
		protected int getPriority() {
			return 1;
		}
	},
	/**
	 * Accepts a leading ".." or a leading "<=", storing the matched symbol per thread. getType
	 * stays PREFIX in both cases, unlike FROM.
	 */
	TO {
		@Override
		public String toString() {
			return "TO";
		}

		@Override
		public MeOperatorType getType() {
			return MeOperatorType.PREFIX;
		}

		@Override
		protected McRestrictionExpression parseExpression(final String expression)
			throws ParseException {
			final String trimmed = expression.trim();
			McRestrictionExpression result = null;
			if (trimmed.startsWith("..")) {
				// Set before the substring, which takes its length from getCurrentString: "..7"
				// gives "7" and "<=7" gives "7".
				setCurrentString("..");
				final String value = trimmed.substring(getCurrentString().length()).trim();
				result = new McRestrictionExpression(this, value, null, expression);
			} else if (trimmed.startsWith("<=")) {
				setCurrentString("<=");
				final String value = trimmed.substring(getCurrentString().length()).trim();
				result = new McRestrictionExpression(this, value, null, expression);
			}
			return result;
		}

		@Override
		protected int getPriority() {
			return 2;
		}
	},
	DIFFERENT_FROM {
		@Override
		public String toString() {
			return "DIFFERENT_FROM";
		}

		@Override
		public MeOperatorType getType() {
			return MeOperatorType.PREFIX;
		}

		@Override
		protected McRestrictionExpression parseExpression(final String expression)
			throws ParseException {
			final String trimmed = expression.trim();
			McRestrictionExpression result = null;
			// "<>3" gives the value "3".
			if (trimmed.startsWith(getCurrentString())) {
				final String value = trimmed.substring(getCurrentString().length()).trim();
				result = new McRestrictionExpression(this, value, null, expression);
			}
			return result;
		}

		@Override
		public String getCurrentString() {
			return "<>";
		}

		@Override
		protected int getPriority() {
			return 2;
		}
	},
	EQUALS {
		@Override
		public String toString() {
			return "EQUALS";
		}

		@Override
		public MeOperatorType getType() {
			return MeOperatorType.PREFIX;
		}

		@Override
		protected McRestrictionExpression parseExpression(final String expression)
			throws ParseException {
			final String trimmed = expression.trim();
			McRestrictionExpression result = null;
			// "=abc" gives the value "abc"; an empty value is accepted, since "=" alone yields "".
			if (trimmed.startsWith(getCurrentString())) {
				final String value = trimmed.substring(getCurrentString().length()).trim();
				result = new McRestrictionExpression(this, value, null, expression);
			}
			return result;
		}

		@Override
		public String getCurrentString() {
			return "=";
		}

		@Override
		protected boolean contains(final MeRestrictionOperator operator) {
			if (operator == this) {
				return true;
			}
			return false;
		}

		@Override
		protected int getPriority() {
			return 1;
		}

	},
	ALL_MATCHES {
		@Override
		public String toString() {
			return "ALL_MATCHES";
		}

		@Override
		public MeOperatorType getType() {
			return MeOperatorType.BOTH_SIDES;
		}

		@Override
		protected McRestrictionExpression parseExpression(final String expression)
			throws ParseException {
			final String trimmed = expression.trim();
			McRestrictionExpression result = null;
			// The bare "..." throws; the symbol must both open and close the text with at least
			// one character between.
			if (trimmed.equals(getCurrentString())) {
				throw new ParseException(MeRestrictionOperator.NO_STRING.asString(), 0);
			} else if (trimmed.startsWith(getCurrentString()) && trimmed.endsWith(getCurrentString())
				&& trimmed.length() > (2 * getCurrentString().length())) {
				final String value =
					trimmed.substring(getCurrentString().length(), trimmed.length()
						- getCurrentString().length()).trim();
				result = new McRestrictionExpression(this, value, null, expression);
			}
			return result;
		}

		@Override
		public String getCurrentString() {
			return "...";
		}

		@Override
		protected boolean contains(final MeRestrictionOperator operator) {
			boolean result = false;
			// Read before the identity check, so FROM on a thread that has not parsed passes a
			// null type, and that fails every comparison below.
			final MeOperatorType type = operator.getType();
			if (operator == this) {
				result = true;
			} else if (type == getType() || type == MeOperatorType.PREFIX
				|| type == MeOperatorType.POSTFIX) {
				if (operator.getCurrentString() == null) {
					result = false;
				} else {
					result = getCurrentString().contains(operator.getCurrentString());
				}
			}
			return result;
		}

		@Override
		protected int getPriority() {
			// Highest of all priorities, so a three-dot wrap wins over the two-dot readings that
			// BETWEEN or FROM may find in the same text.
			return 4;
		}
	},
	BETWEEN {
		@Override
		public String toString() {
			return "BETWEEN";
		}

		@Override
		public MeOperatorType getType() {
			return MeOperatorType.MIDDLE;
		}

		@Override
		protected McRestrictionExpression parseExpression(final String expression)
			throws ParseException {
			final String trimmed = expression.trim();
			McRestrictionExpression result = null;
			final String dots = getCurrentString();
			if (trimmed.equals(dots)) {
				throw new ParseException(MeRestrictionOperator.NO_STRING.asString(), 0);
			}
			// The loop skips runs of ".." at either end, so only a separator strictly inside the
			// text counts.
			int index = -1;
			int offsetStart = 0;
			int offsetEnd = trimmed.length() - dots.length();
			// Ends because offsetStart only grows and offsetEnd only shrinks; startsWith returns
			// false once an offset leaves the string.
			while (true) {
				if (trimmed.startsWith(dots, offsetStart)) {
					offsetStart = offsetStart + dots.length();
				} else if (trimmed.startsWith(dots, offsetEnd)) {
					offsetEnd = offsetEnd - dots.length();
				} else {
					break;
				}
			}
			// The first separator is searched forward from offsetStart and the last one backward
			// from offsetEnd.
			final int firstIndex = trimmed.indexOf(dots, offsetStart);
			final int lastIndex = trimmed.lastIndexOf(dots, offsetEnd);
			// Both positions must be above 0, so a separator at the very start is never taken. For
			// "1..5", offsetEnd is 2, first and last are 1, lower is "1" and upper is "5".
			if (firstIndex > 0 && lastIndex > 0) {
				// Throws only when the last separator found at or before offsetEnd lies before the
				// first one found from offsetStart.
				if (lastIndex < firstIndex) {
					throw new ParseException(
						MeRestrictionOperator.MORE_THEN_ONE_OPERATOR.asString(), 0);
				}
				// With several inner separators the first one splits the text: "1..2..3" gives "1"
				// and "2..3".
				index = trimmed.indexOf(dots, offsetStart);
			} else {
				index = -1;
			}

			if (index > 0) {
				final String lowerValue = trimmed.substring(0, index).trim();
				final String upperValue =
					trimmed.substring(index + dots.length(), trimmed.length()).trim();
				result = new McRestrictionExpression(this, lowerValue, upperValue, expression);
			}
			return result;
		}

		@Override
		public String getCurrentString() {
			return "..";
		}

		@Override
		protected int getPriority() {
			return 2;
		}
	},
	OR {
		@Override
		public String toString() {
			return "OR";
		}

		@Override
		public MeOperatorType getType() {
			return MeOperatorType.MIDDLE;
		}

		@Override
		protected int getPriority() {
			return 2;
		}

		@Override
		protected McRestrictionExpression parseExpression(final String expression)
			throws ParseException {
			final String trimmed = expression.trim();
			McRestrictionExpression result = null;
			// The text is split at the first "|": "a|b|c" gives "a" and "b|c", and "|b" gives an
			// empty lower value.
			if (trimmed.contains(getCurrentString())) {
				final int index = trimmed.indexOf(getCurrentString());
				if (trimmed.equals(getCurrentString())) {
					throw new ParseException(MeRestrictionOperator.NO_STRING.asString(), 0);
				}
				final String lowerValue = trimmed.substring(0, index).trim();
				// Adding 1 skips the one-character symbol "|".
				final String upperValue = trimmed.substring(index + 1).trim();
				result = new McRestrictionExpression(this, lowerValue, upperValue, expression);
			}
			return result;
		}

		@Override
		public String getCurrentString() {
			return "|";
		}
	};

	/**
	 * Written only by FROM and TO during parsing, per thread; the other constants override
	 * getCurrentString and never read it.
	 */
	private final ThreadLocal<String> currentString = new ThreadLocal<>();

	/**
	 * PREFIX puts the symbol before the value, POSTFIX after it, MIDDLE between two values and
	 * BOTH_SIDES around one value.
	 */
	public static enum MeOperatorType {
		PREFIX, POSTFIX, MIDDLE, BOTH_SIDES
	}

	/**
	 * These texts become ParseException messages, always thrown with error offset 0.
	 */
	public static final MiText MORE_THEN_ONE_OPERATOR = McText
		.text("More then one operator in the expression");
	public static final MiText EXPRESSION_IS_NULL = McText
		.text("Invalid argument, expression should not be null");
	public static final MiText NO_STRING = McText.text("Expression contains operator only, no value provided");
	public static final MiText INVALID_VALUE = McText.text("Expression contains invalid value");

	@Override
	abstract public String toString();

	/**
	 * Thread-local, so a symbol stored while parsing on one thread stays invisible to others.
	 */
	protected void setCurrentString(final String string) {
		this.currentString.set(string);
	}

	public abstract MeOperatorType getType();

	protected abstract McRestrictionExpression parseExpression(final String expression)
		throws ParseException;

	protected abstract int getPriority();

	/**
	 * Default test: true for the same constant, or for an operator of the same type whose current
	 * symbol lies inside this one's. A null symbol, such as FROM's or TO's before any parse on a
	 * thread, gives false.
	 */
	protected boolean contains(final MeRestrictionOperator operator) {
		boolean result = false;
		if (operator == this) {
			result = true;
		} else if (operator.getType() == getType()) {
			if (operator.getCurrentString() == null) {
				result = false;
			} else {
				result = getCurrentString().contains(operator.getCurrentString());
			}
		}
		return result;
	}

	/**
	 * Returns the stored per-thread symbol, which is null until FROM or TO stores one; constants
	 * with a fixed symbol override this.
	 */
	public String getCurrentString() {
		return this.currentString.get();
	}

	public static MiOpt<McRestrictionExpression> parse(final String expression) throws ParseException {
		// Rejects a null expression before anything else runs, then hands the work to
		// McRestrictionParser.
		McAssert.assertNotNull(expression, MeRestrictionOperator.EXPRESSION_IS_NULL.asString());
		return McRestrictionParser.parseExpression(expression);
	}

	public static McRestrictionExpression getExpressionWithHighestPriority(final MiList<McRestrictionExpression> list) {
		// An empty list gives null rather than an exception.
		if (list.isEmpty()) {
			return null;
		}
		McRestrictionExpression result = list.get(0);
		for (final McRestrictionExpression temp : list) {
			// Only a strictly higher priority replaces the current choice, so ties keep the
			// earliest: priorities [2, 4, 4] return the element at index 1.
			if (result != null && result.getOperator().getPriority() < temp.getOperator().getPriority()) {
				result = temp;
			}
		}
		return result;
	}

}
