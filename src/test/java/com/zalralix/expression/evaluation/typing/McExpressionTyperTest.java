package com.zalralix.expression.evaluation.typing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.type.McIntegerDataType;
import com.zalralix.api.data.type.McStringDataType;
import com.zalralix.api.data.type.MiDataType;
import com.zalralix.api.data.type.MiDataType.MeType;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.ast.McExpressionAstNode;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McError;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class McExpressionTyperTest {

	private static McExpressionAstNode typed(final String text) throws Exception {
		final Map<MiKey, MiDataType> types = new HashMap<>();
		types.put(McKey.key("a"), McIntegerDataType.get());
		types.put(McKey.key("B"), McStringDataType.getUnlimited());
		return McExpressionParser.parser(text, McDataValue.class).parse().getTree().accept(McExpressionTyper.create(types));
	}

	private static MeType type(final String text) throws Exception {
		return typed(text).getType().get().getType();
	}

	@Test
	void derivesTypesFromVariableTypes() throws Exception {
		assertEquals(MeType.INTEGER, type("a + 1"));
		assertEquals(MeType.REAL, type("-a * 2.5"));
		assertEquals(MeType.BOOLEAN, type("a > 2 and b like 'x*'"));
		// + with a string operand concatenates
		assertEquals(MeType.STRING, type("b + a"));
		// an unknown variable is accepted and leaves arithmetic untyped
		assertTrue(typed("c + a").getType().isNone());
		assertEquals(MeType.BOOLEAN, type("c in [a..3]"));
	}

	@Test
	void refusesOperandsThatDoNotFit() {
		for (final String text : new String[] { "b > 2", "a like 'x*'", "b * 2", "not a", "a and c", "a in ['x'..'y']" }) {
			assertThrows(McError.class, () -> typed(text), text);
		}
	}
}
