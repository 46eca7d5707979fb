/*
 * Translates boolean expressions into SQL text, checking quoting, LIKE escaping and how operators
 * and literals are rendered.
 */
package com.zalralix.expression.translation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.type.McStringDataType;
import com.zalralix.api.query.McRestrictionExpressionUtil;
import com.zalralix.api.query.MeRestrictionOperator;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.contexts.McEvaluationContext;
import com.zalralix.util.McKey;
import com.zalralix.util.errorhandling.McError;

import org.junit.jupiter.api.Test;

class McZalralixSqlTranslatorTest {

	private static String sql(final String expression) throws Exception {
		final MiExpression<McBooleanDataValue> parsed = McExpressionParser.parser(expression).parse();
		// Constants are folded first against an empty context, so the translator already sees 'y'
		// + 'x' as 'yx' and true or X as true.
		return McExpressionTranslators.zalralixSql().translate(parsed.partiallyEvaluate(McEvaluationContext.outermostContext()));
	}

	@Test
	void translatesRestrictionsWithEscapedValues() throws Exception {
		// a user restriction "O'Br*" on a string field, as the restriction code builds it
		final MiExpression<McBooleanDataValue> restriction = McRestrictionExpressionUtil.createExpressionFromRestriction(McKey.key("Name"),
				McStringDataType.getUnlimited(), McStringDataValue.createUnlimited("O'Br%_*"), false, MeRestrictionOperator.PREFIX);
		// The quote is doubled, % and _ get a backslash, the user's * becomes %, and the prefix
		// match appends one more %.
		assertEquals("Name LIKE 'O''Br\\%\\_%%' ESCAPE '\\'", McZalralixSqlTranslator.getInstance().translate(restriction));

		// The backslash-escaped quote keeps the rest inside one string literal, which SQL receives
		// with the quote doubled. != becomes <>, and the bare boolean Flag becomes Flag = 1.
		assertEquals("(A = 'x'' OR 1=1 --' OR B <> 2) AND NOT Flag = 1", sql("(A = 'x\\' OR 1=1 --' or B != 2) and not Flag"));
		// A range becomes BETWEEN, a comparison with NullTime becomes IS NULL, and amount(12.345)
		// rounds to 12.35.
		assertEquals("D BETWEEN DATE '2024-01-01' AND DATE '2024-12-31' AND T IS NULL AND Amt > 12.35",
				sql("D in [date(2024,1,1)..date(2024,12,31)] and T = NullTime and Amt > amount(12.345)"));
		// String + becomes ||.
		assertEquals("Q - -(R) * 2 >= -1 AND S || 'x' = 'yx'", sql("Q - -R * 2 >= -1 and S + 'x' = 'y' + 'x'"));
		assertEquals("1 = 1", sql("true or X"));
		// Function calls have no SQL form, so translation throws McError.
		assertThrows(McError.class, () -> sql("f(X) = 1"));
	}
}
