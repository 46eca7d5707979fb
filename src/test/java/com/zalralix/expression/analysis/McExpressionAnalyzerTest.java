/*
 * Analyzes a parsed condition for the variables and functions it references. It then partially
 * evaluates the condition, so that a context fixing one variable turns the whole condition into a
 * constant.
 */
package com.zalralix.expression.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.contexts.McEvaluationContext;
import com.zalralix.expression.contexts.McVariableResolver;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.McKey;
import com.zalralix.util.errorhandling.McError;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class McExpressionAnalyzerTest {

	@Test
	void findsReferencesAndStaticValues() throws Exception {
		final McExpressionAnalyzer<McBooleanDataValue> analyzer = new McExpressionAnalyzer<>(
				McExpressionParser.parser("hidden or ns:f(a.b, g(hidden)) = 1 and Mode = 2").parse());
		// References are listed once each, in order of first appearance: hidden occurs twice but
		// is listed once.
		assertEquals("[hidden, a.b, Mode]", analyzer.getVariables().toString());
		assertEquals("[ns:f, g]", analyzer.getFunctions().toString());
		assertFalse(analyzer.isConstant());

		// statically hidden once the context fixes the deciding variable
		final MiEvaluationContext context = McEvaluationContext.outermostContext()
				.bindVariables(McVariableResolver.create(Collections.singletonMap(McKey.key("Hidden"), McBooleanDataValue.TRUE)));
		// The context key Hidden matches the variable hidden, and true decides the leading or, so
		// the rest is not needed.
		final McExpressionAnalyzer<McBooleanDataValue> evaluated = analyzer.partiallyEvaluateWithoutErrorHandling(context);
		assertTrue(evaluated.isConstantValue(McBooleanDataValue.TRUE));
		assertFalse(evaluated.isConstantValue(McBooleanDataValue.FALSE));
		// 1 / 0 is folded during partial evaluation, and this variant lets the failure escape as
		// McError.
		assertThrows(McError.class, () -> new McExpressionAnalyzer<>(McExpressionParser.parser("1 / 0", McIntegerDataValue.class).parse())
				.partiallyEvaluateWithoutErrorHandling(context));
	}
}
