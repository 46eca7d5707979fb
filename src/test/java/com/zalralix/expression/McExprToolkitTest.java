/*
 * Builds expressions with the McExpr toolkit, prints and reparses them, and evaluates them against
 * one shared context of four variables.
 */
package com.zalralix.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.toolkit.McAmount;
import com.zalralix.api.data.toolkit.McDate;
import com.zalralix.api.data.toolkit.McExpr;
import com.zalralix.api.data.toolkit.McInt;
import com.zalralix.api.data.toolkit.McReal;
import com.zalralix.api.data.toolkit.McStr;
import com.zalralix.expression.contexts.McEvaluationContext;
import com.zalralix.expression.contexts.McVariableResolver;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The quick expressions of the data toolkit (McExpr and its builder). */
class McExprToolkitTest {

	private static final MiEvaluationContext CONTEXT = context();

	private static MiEvaluationContext context() {
		final Map<MiKey, McDataValue> values = new HashMap<>();
		values.put(McKey.key("Qty"), McInt.val(3));
		values.put(McKey.key("Day"), McDate.val(2024, 1, 15));
		values.put(McKey.key("Flag"), McBooleanDataValue.FALSE);
		values.put(McKey.key("Name"), McStr.val("Ann"));
		return McEvaluationContext.outermostContext().bindVariables(McVariableResolver.create(values));
	}

	@Test
	void buildsAndEvaluatesExpressionsFromValues() throws Exception {
		final MiExpression<McBooleanDataValue> built = McExpr.and(McExpr.eq("Qty").integer(3),
				McExpr.or(McExpr.inrange("Day").date(McDate.val(2024, 1, 1), McDate.val(2024, 1, 31)), McExpr.not("Flag")));
		// The printed form shows the nesting: or binds looser than and, so it gets parentheses,
		// and dates print with two-digit month and day.
		assertEquals("Qty = 3 and (Day in [date(2024,01,01)..date(2024,01,31)] or not Flag)", McExpr.asString(built));
		// Qty is 3 and 15 January lies in the January range, so the or is true without Flag, and
		// the and is true.
		assertEquals(McBooleanDataValue.TRUE, built.eval(CONTEXT));
		// the text parses back to an equal expression
		assertEquals(built, McExpr.expr(McExpr.asString(built)));

		// Qty <> 3 is false because Qty is 3.
		assertEquals(McBooleanDataValue.FALSE, McExpr.rel("Qty", "<>").integer(3).eval(CONTEXT));
		// an integer field compared with a date field gives no value
		assertTrue(McExpr.rel("Qty", McExpr.MeRelOp.LT).field("Day").evalOpt(CONTEXT).isNone());
		// Ann is greater than Al because n sorts after l at the second character.
		assertEquals(McBooleanDataValue.TRUE, McExpr.gt("Name").str("Al").eval(CONTEXT));
		// The operator text is checked when rel is called, not at evaluation, and == is not
		// accepted.
		assertThrows(IllegalArgumentException.class, () -> McExpr.rel("Qty", "=="));
	}

	@Test
	void parsesBlankTextsAsTypedDefaults() throws Exception {
		// Blank text gives the neutral value of each type: true, zero, the zero amount and the
		// empty string.
		assertEquals(McBooleanDataValue.TRUE, McExpr.expr(" ").eval(CONTEXT));
		assertEquals(McReal.ZERO, McExpr.real("").eval(CONTEXT));
		assertEquals(McAmount.ZERO, McExpr.amount("").eval(CONTEXT));
		assertEquals(McStr.EMPTY, McExpr.str("").eval(CONTEXT));
		assertTrue(McExpr.evalBoolOpt("Qty > 2 and Name = 'Ann'", CONTEXT).get());
		// An incomplete text gives no value here instead of throwing a parse exception.
		assertTrue(McExpr.evalBoolOpt("Qty >", CONTEXT).isNone());
		// Qty > 5 is false, so the or reduces to its right operand, and the unresolved variable
		// Unknown is left as the whole tree.
		assertEquals("Unknown", McExpr.eval("Qty > 5 or Unknown", CONTEXT).getTree().toString());
	}
}
