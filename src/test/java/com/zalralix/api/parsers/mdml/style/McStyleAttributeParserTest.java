/*
 * Tests that the style attribute parser turns a comma-separated list of style invocations into
 * invocation objects, where each invocation may carry parenthesised argument expressions, and that
 * the parser fails on text left after the list or on a trailing comma. The variables helper
 * inspects each argument through the expression analyzer, so the tests compare which variables an
 * argument names without evaluating it.
 */
package com.zalralix.api.parsers.mdml.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.analysis.McExpressionAnalyzer;
import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.MiList;

import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class McStyleAttributeParserTest {

	/**
	 * The cast is unchecked because the analyzer needs an MiExpression of McDataValue while
	 * arguments have a wildcard type. The TreeSet sorts the names, so comparing sets does not
	 * depend on the order the analyzer returns.
	 */
	@SuppressWarnings("unchecked")
	private static Set<String> variables(MiExpression<? extends McDataValue> expression) {
		final Set<String> names = new TreeSet<String>();
		for(final MiKey key : new McExpressionAnalyzer<McDataValue>((MiExpression<McDataValue>) expression).getVariables()) {
			names.add(key.asString());
		}
		return names;
	}

	@Test
	void parsesInvocationsWithArguments() {
		// Example: two invocations come back. "bold" has no arguments. "colour" has three, and
		// each is a single variable whose name keeps its dot, colon or arrow exactly as written.
		final MiList<MiMdmlStyleInvocation> invocations = McStyleAttributeParser.parse("bold, colour(a.b, c:d, x->y.z)");
		assertEquals(2, invocations.size());
		assertEquals("bold", invocations.get(0).getStyleName().asString());
		assertTrue(invocations.get(0).getArguments().isEmpty());

		final MiMdmlStyleInvocation colour = invocations.get(1);
		assertEquals("colour", colour.getStyleName().asString());
		assertEquals(3, colour.getArguments().size());
		assertEquals(Set.of("a.b"), variables(colour.getArguments().get(0)));
		assertEquals(Set.of("c:d"), variables(colour.getArguments().get(1)));
		assertEquals(Set.of("x->y.z"), variables(colour.getArguments().get(2)));
	}

	@Test
	void refusesTextLeftAfterTheList() {
		// The two names are separated by a space, not a comma, so "colour" is left over after the
		// list and parse throws McError.
		assertThrows(McError.class, () -> McStyleAttributeParser.parse("bold colour"));
	}

	@Test
	void refusesTrailingComma() {
		assertThrows(McError.class, () -> McStyleAttributeParser.parse("bold,"));
	}
}
