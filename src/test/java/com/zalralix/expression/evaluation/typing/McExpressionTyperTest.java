/*
 * Checks the types the parser derives for operations and the operand combinations it refuses. Each
 * text is parsed with McDataValue as the wanted result, so only the operands themselves are
 * checked.
 */
package com.zalralix.expression.evaluation.typing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.toolkit.McStr;
import com.zalralix.api.data.type.McIntegerDataType;
import com.zalralix.api.data.type.MiDataType.MeType;
import com.zalralix.api.query.McRestrictionExpressionUtil;
import com.zalralix.api.query.MeRestrictionOperator;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.McParserException;
import com.zalralix.expression.ast.McExpressionAstNode;
import com.zalralix.util.McKey;
import com.zalralix.util.errorhandling.McError;

import org.junit.jupiter.api.Test;

class McExpressionTyperTest {

	private static McExpressionAstNode typed(final String text) throws Exception {
		return McExpressionParser.parser(text, McDataValue.class).parse().getTree();
	}

	private static MeType type(final String text) throws Exception {
		// get() assumes a type was derived, so it fails for an untyped tree.
		return typed(text).getType().get().getType();
	}

	@Test
	void derivesTypesOfOperations() throws Exception {
		assertEquals(MeType.INTEGER, type("1 + 2"));
		// An integer times a real is a real.
		assertEquals(MeType.REAL, type("-1 * 2.5"));
		assertEquals(MeType.BOOLEAN, type("1 > 2 and 'b' like 'x*'"));
		// + with a string operand concatenates
		assertEquals(MeType.STRING, type("'b' + 1"));
		// an unknown variable is accepted and leaves arithmetic untyped
		assertTrue(typed("c + 1").getType().isNone());
		// A range test is boolean even when the tested variable has no type.
		assertEquals(MeType.BOOLEAN, type("c in [1..3]"));
	}

	@Test
	void refusesOperandsThatDoNotFit() {
		// Each text pairs a string, integer or boolean operand with an operation that needs
		// another type, so parsing fails.
		for (final String text : new String[] { "'b' > 2", "1 like 'x*'", "'b' * 2", "not 1", "1 and c", "1 in ['x'..'y']" }) {
			assertThrows(McParserException.class, () -> typed(text), text);
		}
		// a restriction types its field variable: a text value on an integer field does not fit
		assertThrows(McError.class, () -> McRestrictionExpressionUtil.createExpressionFromRestriction(MeRestrictionOperator.FROM, McKey.key("Qty"),
				McIntegerDataType.get(), McStr.val("x"), false));
	}
}
