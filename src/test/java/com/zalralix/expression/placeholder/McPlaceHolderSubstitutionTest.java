/*
 * Turns text with placeholders into string expressions and evaluates them against a context of
 * title, name and amount. ^{expr} inserts an expression and ^^ a single caret. ^n{...} includes
 * its text only when boolean argument n is true. Text without placeholders becomes a literal, and
 * a lone placeholder becomes the expression itself. The second test checks an attribute that fills
 * ^1 and ^2 of a template and caches the result on each resolve.
 */
package com.zalralix.expression.placeholder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.parsers.mdml.ast.internal.McPlaceHolderExpression;
import com.zalralix.api.parsers.mdml.ast.util.MiPlaceHolderExpressionAttribute;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.McExpressionUtil;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.contexts.McEvaluationContext;
import com.zalralix.expression.contexts.McVariableResolver;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class McPlaceHolderSubstitutionTest {

	private static MiEvaluationContext context() {
		final Map<MiKey, McDataValue> values = new HashMap<>();
		values.put(McKey.key("title"), McStringDataValue.createUnlimited("Ms"));
		values.put(McKey.key("name"), McStringDataValue.createUnlimited("Smith"));
		values.put(McKey.key("amount"), McAmountDataValue.create(new BigDecimal("12.50")));
		return McEvaluationContext.outermostContext().bindVariables(McVariableResolver.create(values));
	}

	@Test
	void substitutesPlaceholdersFromContext() throws Exception {
		// Trace: title and name give Ms Smith, amount prints as 12.50, and ^^ gives ^. Argument 1
		// is true, so (late, the string literal } and ) appear. Argument 2 is false, so never is
		// dropped.
		final MiExpression<McStringDataValue> text = McPlaceHolderSubstitution.substitute("Dear ^{title + ' ' + name}, you owe ^{amount} ^^ ^1{(late^{'}'})}^2{never}")
				.withArguments(McTypeSafe.createArrayList(McBooleanDataValue.TRUE, McBooleanDataValue.FALSE)).toExpression(McStringDataValue.class);
		assertEquals("Dear Ms Smith, you owe 12.50 ^ (late})", text.eval(context()).stringValue());

		// plain text is a literal, a lone placeholder the expression itself
		assertTrue(McExpressionUtil.hasLiteralValue(McPlaceHolderSubstitution.substitute("just text").toExpression(McStringDataValue.class)));
		assertEquals(McExpressionParser.parser("amount", McDataValue.class).parse(),
				McPlaceHolderSubstitution.substitute("^{amount}").toExpression(McDataValue.class));
		// missing has no value, so evalOpt gives none; the dash default stays on the expression
		// for the caller.
		final MiExpression<McStringDataValue> withDefault = McPlaceHolderSubstitution.substitute("^{''}^{missing}")
				.withDefaultValue(McOpt.opt(McStringDataValue.createUnlimited("-"))).toExpression(McStringDataValue.class);
		assertTrue(withDefault.evalOpt(context()).isNone());
		assertEquals("-", withDefault.getDefaultValue().get().stringValue());

		// An unclosed placeholder fails.
		assertThrows(McError.class, () -> McPlaceHolderSubstitution.substitute("a ^{name").toExpression(McStringDataValue.class));
		// ^1 refers to an argument that was never given.
		assertThrows(McError.class, () -> McPlaceHolderSubstitution.substitute("^1{x}").toExpression(McStringDataValue.class));
		// The lone placeholder becomes the integer expression itself, which does not fit the
		// string result.
		assertThrows(McError.class, () -> McPlaceHolderSubstitution.substitute("^{1 + 2}").toExpression(McStringDataValue.class));
	}

	@Test
	void fillsTemplateArgumentsOfPlaceholderAttribute() throws Exception {
		// ^1 takes the first expression and ^2 the second, and the template text between them
		// stays literal.
		final MiPlaceHolderExpressionAttribute attribute = McPlaceHolderExpression.create(McText.template("q=^1&n=^2"),
				McTypeSafe.createArrayList(McExpressionParser.parser("amount", McDataValue.class).parse(),
						McExpressionParser.parser("title + name", McDataValue.class).parse()));
		// resolve answers whether the cached text changed; the first call fills it with
		// q=12.50&n=MsSmith.
		assertTrue(attribute.resolve(context()));
		assertEquals("q=12.50&n=MsSmith", attribute.cache().get().stringValue());
		// The same context yields the same text, so nothing changes.
		assertFalse(attribute.resolve(context()));
		// Without variables the expressions give no value, so the cache empties and that counts as
		// a change.
		assertTrue(attribute.resolve(McEvaluationContext.outermostContext()));
		assertTrue(attribute.cache().isNone());
		// The combined expression joins text parts and arguments with +, wrapping title + name in
		// parentheses to keep it one operand.
		assertEquals("'q=' + amount + '&n=' + (title + name)", attribute.getExpression().getTree().toString());
	}
}
