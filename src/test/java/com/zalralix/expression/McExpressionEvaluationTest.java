/*
 * Parses texts and evaluates them against a context of five variables and one user function,
 * twice, checking operators, conversions, failures and partial evaluation. Each helper call builds
 * a fresh context, so the tests share no state. Variable keys differ in case from the names in the
 * texts (Qty against qty), and the lookups still find them. Partial evaluation folds what the
 * context knows and keeps the rest, which is compared as printed text.
 */
package com.zalralix.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.expression.contexts.McEvaluationContext;
import com.zalralix.expression.contexts.McFunctionResolver;
import com.zalralix.expression.contexts.McLookupResult;
import com.zalralix.expression.contexts.McVariableResolver;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class McExpressionEvaluationTest {

	private static MiEvaluationContext context() throws McParserException {
		final Map<MiKey, McDataValue> variables = new HashMap<>();
		variables.put(McKey.key("Qty"), McIntegerDataValue.create(3));
		variables.put(McKey.key("price"), McRealDataValue.create(new BigDecimal("2.5")));
		variables.put(McKey.key("total"), McAmountDataValue.create(new BigDecimal("7.50")));
		variables.put(McKey.key("name"), McStringDataValue.createUnlimited("Ann"));
		variables.put(McKey.key("active"), McBooleanDataValue.TRUE);
		final Map<MiKey, MiEvaluable<? extends McDataValue>> functions = new HashMap<>();
		// The function body is itself a parsed expression whose single parameter x receives the
		// argument of the call. For example, twice(3) evaluates 3 * 2.
		functions.put(McKey.key("twice"), McExpressionParser.parser("x * 2", McDataValue.class).parameters(McTypeSafe.createArrayList(McKey.key("x"))).parse());
		// Functions are bound under a default namespace; the ws:twice case below reaches the same
		// function as plain twice.
		return McEvaluationContext.outermostContext().bindVariables(McVariableResolver.create(variables))
				.bindFunctions(McFunctionResolver.createWithDefaultNamespace(functions));
	}

	/**
	 * Parses with the wanted result class, so a result of another type is rejected, and evaluates
	 * against a newly built context.
	 */
	private static <T extends McDataValue> T eval(final String text, final Class<T> resultClass) throws Exception {
		return McExpressionParser.parser(text, resultClass).parse().eval(context());
	}

	@Test
	void evaluatesVariablesFunctionsAndOperators() throws Exception {
		// Trace: 3 * 2.5 = 7.5 equals the amount 7.50, active is true, Ann plus ! is Ann!, and 3
		// lies outside 4..9. All four parts are true.
		assertEquals(McBooleanDataValue.TRUE, eval("qty * price = total and active and name + '!' = 'Ann!' and not qty in [4..9]", McBooleanDataValue.class));
		assertEquals(McIntegerDataValue.create(7), eval("twice(qty) + 1", McIntegerDataValue.class));
		assertEquals(McIntegerDataValue.create(7), eval("ws:twice(qty) + 1", McIntegerDataValue.class));
		// The integer 3 is delivered as the real 3 when a real result is asked for.
		assertEquals(McRealDataValue.create(new BigDecimal("3")), eval("qty", McRealDataValue.class));
		// Concatenation turns the integer into 3 and the amount into 7.50, keeping its two
		// decimals.
		assertEquals(McStringDataValue.createUnlimited("n=3, 7.50"), eval("'n=' + qty + ', ' + total", McStringDataValue.class));
		// and binds tighter than or. qty > 5 is false, but Ann matches a* despite the case and 1
		// March 2024 is before 1 April, so the right side makes the whole true.
		assertEquals(McBooleanDataValue.TRUE, eval("qty > 5 or name like 'a*' and date(2024, qty, 1) < date(2024,04,01)", McBooleanDataValue.class));
		// or/and stop at a deciding left operand
		assertEquals(McBooleanDataValue.TRUE, eval("active or missing", McBooleanDataValue.class));
	}

	@Test
	void failsOnUnknownNamesAndBadOperands() throws Exception {
		// With no result class the expression is boolean. The default value is stored, but eval
		// does not use it and still throws.
		final MiExpression<McBooleanDataValue> unknown = McExpressionParser.parser("missing = 1").defaultValue(McBooleanDataValue.FALSE).parse();
		assertThrows(McEvaluatorException.class, () -> unknown.eval(context()));
		assertTrue(unknown.evalOpt(context()).isNone());
		assertEquals(McBooleanDataValue.FALSE, unknown.getDefaultValue().get());
		assertThrows(McEvaluatorException.class, () -> eval("nope(1) = 1", McBooleanDataValue.class));
		// qty - 3 is zero, so the division fails during evaluation.
		assertThrows(McEvaluatorException.class, () -> eval("qty / (qty - 3) = 1", McBooleanDataValue.class));
		// qty has no known type at parse time, so the string-to-integer comparison fails only at
		// evaluation.
		assertThrows(McEvaluatorException.class, () -> eval("name = qty", McBooleanDataValue.class));
		// a result of the wrong type
		assertThrows(McEvaluatorException.class, () -> eval("name", McIntegerDataValue.class));
	}

	@Test
	void partialEvaluationFoldsWhatIsKnown() throws Exception {
		final MiEvaluationContext context = context();
		// qty = 3 is true and drops out of the and, leaving the unknown part.
		assertEquals("other > 1", partially("qty = 3 and other > 1", context));
		assertEquals("false", partially("qty = 4 and other > 1", context));
		// A true right operand decides the or, although its left side is unknown.
		assertEquals("true", partially("other > 1 or active", context));
		assertEquals("4 = other", partially("qty + 1 = other", context));
		// twice(qty) folds to 6, while twice(other) stays a call because its argument is unknown.
		assertEquals("twice(other) = 6", partially("twice(other) = twice(qty)", context));
		// An unknown namespaced function is kept, but its arguments are still folded to 6 and
		// 'Ann'.
		assertEquals("mwsl:Card(6, 'Ann')", partially("mwsl:Card(twice(qty), name)", context));
		// a layer that knows a name without a value leaves it to the outer layers, else unresolved
		final MiEvaluationContext layered = context.bindVariables(v -> v.isLike("qty") || v.isLike("other") ? McLookupResult.value(McOpt.none()) : McLookupResult.empty());
		assertEquals("other > 1", partially("qty = 3 and other > 1", layered));
		// Full evaluation cannot leave other unresolved, so it throws.
		assertThrows(McEvaluatorException.class, () -> McExpressionParser.parser("other > 1").parse().eval(layered));
	}

	/**
	 * Returns the printed tree of the partially evaluated expression, so it can be compared with
	 * text.
	 */
	private static String partially(final String text, final MiEvaluationContext context) throws Exception {
		final MiExpression<McDataValue> expression = McExpressionParser.parser(text, McDataValue.class).parse();
		return expression.partiallyEvaluate(context).getTree().toString();
	}
}
