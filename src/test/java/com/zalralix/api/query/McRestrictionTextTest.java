/*
 * Tests that restriction texts, as a user types them, are parsed by MeRestrictionOperator into an
 * operator and operand texts, turned into field expressions by McRestrictionExpressionUtil, and
 * evaluate as expected. The restriction helper does what an editor does: it parses the text,
 * converts each operand by the field type, and picks the two-value overload for BETWEEN and OR.
 * Further tests cover the refusal messages, parsing with leading whitespace, and that a parse on
 * another thread leaves an earlier result unchanged.
 */
package com.zalralix.api.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.toolkit.McInt;
import com.zalralix.api.data.toolkit.McStr;
import com.zalralix.api.data.type.McIntegerDataType;
import com.zalralix.api.data.type.McStringDataType;
import com.zalralix.api.data.type.MiDataType;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.contexts.McEvaluationContext;
import com.zalralix.expression.contexts.McVariableResolver;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

import java.text.ParseException;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class McRestrictionTextTest {

	private static final MiKey QTY = McKey.key("Qty");
	private static final MiKey NAME = McKey.key("Name");

	/**
	 * A string field takes the operand text as a string; any other field here gets it as an
	 * integer.
	 */
	private static McDataValue value(final MiDataType type, final McRestrictionExpression leaf) {
		final String text = leaf.getStringExpression().get();
		return type.isType(MiDataType.MeType.STRING) ? McStr.val(text) : McInt.val(text);
	}

	/** Parses a restriction text and builds its expression on the field, as an editor does. */
	private static MiExpression<McBooleanDataValue> restriction(final String text, final MiKey field, final MiDataType type) throws ParseException {
		final McRestrictionExpression parsed = MeRestrictionOperator.parse(text).get();
		final McDataValue first = value(type, parsed.getExpression1().get());
		// BETWEEN and OR have two operands and use the two-value overload. Every other operator
		// takes one value with false.
		if (parsed.getOperator() == MeRestrictionOperator.BETWEEN || parsed.getOperator() == MeRestrictionOperator.OR) {
			return McRestrictionExpressionUtil.createExpressionFromRestriction(parsed.getOperator(), field, type, first, value(type, parsed.getExpression2().get()));
		}
		return McRestrictionExpressionUtil.createExpressionFromRestriction(parsed.getOperator(), field, type, first, false);
	}

	/**
	 * Evaluates with the field as the only bound variable.
	 */
	private static boolean holds(final MiExpression<McBooleanDataValue> expression, final MiKey field, final McDataValue value) throws Exception {
		return expression.eval(McEvaluationContext.outermostContext()
				.bindVariables(McVariableResolver.create(Collections.singletonMap(field, value)))).booleanValue();
	}

	/**
	 * The text must give the expected tree, hold for yes and fail for no.
	 */
	private static void check(final String text, final String expected, final int yes, final int no) throws Exception {
		final MiExpression<McBooleanDataValue> expression = restriction(text, QTY, McIntegerDataType.get());
		assertEquals(expected, expression.getTree().toString(), text);
		assertEquals(true, holds(expression, QTY, McInt.val(yes)), text);
		assertEquals(false, holds(expression, QTY, McInt.val(no)), text);
	}

	@Test
	void restrictionTextsBecomeFieldExpressions() throws Exception {
		check(">=10", "Qty >= 10", 10, 9);
		// The leading space is ignored: " 5.." is a lower bound, so 5 passes and 4 fails.
		check(" 5..", "Qty >= 5", 5, 4);
		check("..5", "Qty <= 5", 5, 6);
		check("<>5", "Qty <> 5", 4, 5);
		// Both bounds are inclusive: 7 passes, 8 fails.
		check("3..7", "Qty in [3..7]", 7, 8);
		// Either operand matches: 7 passes, 5 fails.
		check("3|7", "Qty = 3 or Qty = 7", 7, 5);

		// On a string field a trailing "..." becomes a prefix match anchored at the start, so
		// "abcd" passes and "xabc" fails.
		final MiExpression<McBooleanDataValue> prefix = restriction("abc...", NAME, McStringDataType.getUnlimited());
		assertEquals("Name like 'abc*'", prefix.getTree().toString());
		assertEquals(true, holds(prefix, NAME, McStr.val("abcd")));
		assertEquals(false, holds(prefix, NAME, McStr.val("xabc")));
		// a quoted value is matched exactly, without its quotes
		assertEquals("Name = 'abc'", restriction("\"abc\"...", NAME, McStringDataType.getUnlimited()).getTree().toString());
	}

	@Test
	void bareOperatorsAreRefusedAsTheParserDoes() throws Exception {
		// the operators refuse a bare "..." with NO_STRING; the parser skips those and then
		// finds the two ".." it contains
		final ParseException operatorError = assertThrows(ParseException.class, () -> MeRestrictionOperator.PREFIX.parseExpression("..."));
		// The messages are compared with the constants' asString values.
		assertEquals(MeRestrictionOperator.NO_STRING.asString(), operatorError.getMessage());
		final ParseException parseError = assertThrows(ParseException.class, () -> MeRestrictionOperator.parse("..."));
		assertEquals(MeRestrictionOperator.MORE_THEN_ONE_OPERATOR.asString(), parseError.getMessage());
		// a bare ">=" is not refused: it is FROM with an empty value
		final McRestrictionExpression from = MeRestrictionOperator.parse(">=").get();
		assertEquals(MeRestrictionOperator.FROM, from.getOperator());
		assertEquals("", from.getExpression1().get().getStringExpression().get());
	}

	@Test
	void leadingWhitespaceKeepsTheSplitOfSeveralOperators() throws Exception {
		// With mixed operators, OR is the top operator, BETWEEN 3..5 is its first operand and "7"
		// its second.
		final McRestrictionExpression parsed = MeRestrictionOperator.parse(" 3..5|7").get();
		assertEquals(MeRestrictionOperator.OR, parsed.getOperator());
		assertEquals(MeRestrictionOperator.BETWEEN, parsed.getExpression1().get().getOperator());
		assertEquals("7", parsed.getExpression2().get().getStringExpression().get());
	}

	@Test
	void aParseOnAnotherThreadLeavesTheOperatorOfThisThreadsParse() throws Exception {
		// other.join() ensures the other thread's parse has finished before the checks. The first
		// result still reports POSTFIX with "..".
		final McRestrictionExpression lowerBound = MeRestrictionOperator.parse("5..").get();
		final Thread other = new Thread(() -> {
			try {
				MeRestrictionOperator.parse(">=10");
			} catch (final ParseException e) {
				throw new IllegalStateException(e);
			}
		});
		other.start();
		other.join();
		assertEquals(MeRestrictionOperator.MeOperatorType.POSTFIX, lowerBound.getOperator().getType());
		assertEquals("..", lowerBound.getOperator().getCurrentString());
	}
}
