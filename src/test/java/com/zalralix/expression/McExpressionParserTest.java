/*
 * Round-trips expression text through the parser and the printer, and lists texts and typings the
 * parser must refuse. Each literal kind, printed by its data value, must read back as an equal
 * value. Each printed tree must parse back to an expression that is equal and has the same hash,
 * so a printed text reprints unchanged.
 */
package com.zalralix.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.expression.ast.McLiteral;
import com.zalralix.util.McKey;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class McExpressionParserTest {

	private static MiExpression<McDataValue> parse(final String text) throws McParserException {
		return McExpressionParser.parser(text, McDataValue.class).parse();
	}

	/**
	 * Casts the parsed tree to McLiteral, so it only works for texts that parse to a single
	 * literal.
	 */
	private static McDataValue literal(final String text) throws McParserException {
		return ((McLiteral)parse(text).getTree()).getValue();
	}

	@Test
	void parsesPrintsCanonicallyAndParsesAgain() throws Exception {
		// every literal kind as the data values print it
		final McDataValue[] values = { McBooleanDataValue.TRUE, McIntegerDataValue.create(-5), McRealDataValue.create(new BigDecimal("1.5")),
				McStringDataValue.createUnlimited("a'b\\c"), McAmountDataValue.create(new BigDecimal("12.35")),
				McDateDataValue.create(2024, 1, 5), McTimeDataValue.create(9, 5, 0), McDateDataValue.getNull(), McTimeDataValue.getNull(),
				McPopupDataValue.createRawPopup("Status", "Open"), McPopupDataValue.nil(McKey.key("Status")) };
		for (final McDataValue value : values) {
			// The printed text doubles as the failure message, naming the value that failed.
			assertEquals(value, literal(value.asExprString()), value.asExprString());
		}
		// A backslash-quoted popup value may hold a space, and the space becomes an underscore:
		// Open Item reads as Open_Item.
		assertEquals(McPopupDataValue.createRawPopup("Status", "Open_Item"), literal("Status'\\Open Item\\"));
		// a whole real prints with a decimal point, so it reads back as a real, not an integer
		final McRealDataValue hundred = McRealDataValue.create(new BigDecimal("100"));
		assertEquals("100.0", McExpressionUtil.valueAsExpression(hundred).getTree().toString());
		assertEquals(hundred, literal("100.0"));

		// Each pair holds an input and its canonical print: keywords in lower case, != as <>, and
		// one space around binary operators. Commas are followed by one space, while range dots
		// take none. Parentheses are dropped where precedence allows, as (false) shows, though
		// -(3) keeps them. Date fields are padded and amounts get two decimals, so amount(2)
		// prints as amount(2.00) and 1.50 as 1.5.
		final String[][] cases = {
				{ "a=1 AND(b!='x' OR NOT c)", "a = 1 and (b <> 'x' or not c)" },
				{ "(a+b)*-c>=10-(d-e)", "(a + b) * -c >= 10 - (d - e)" },
				{ "x - -5 + -(3)", "x - -5 + -(3)" },
				{ "ns:field = a->b.c and popup.value = Status'Open", "ns:field = a->b.c and popup.value = Status'Open" },
				{ "mwsl:Card( 1 , f(), 'x' )", "mwsl:Card(1, f(), 'x')" },
				{ "name like 'ab\\\\*' or d in [ date(2024,1,1) .. NullDate ]", "name like 'ab\\\\*' or d in [date(2024,01,01)..NullDate]" },
				{ "not (a or b) and (a and b or c)", "not (a or b) and (a and b or c)" },
				{ "(false)", "false" },
				{ "1.50 + amount(2) + amount(h) > 0 and t < time(h,0,0)", "1.5 + amount(2.00) + amount(h) > 0 and t < time(h, 0, 0)" } };
		for (final String[] c : cases) {
			final MiExpression<McDataValue> expression = parse(c[0]);
			final String printed = expression.getTree().toString();
			assertEquals(c[1], printed);
			final MiExpression<McDataValue> again = parse(printed);
			// Equality with the reparsed expression is what makes the print canonical; the printed
			// text names a failing case.
			assertEquals(expression, again, printed);
			assertEquals(expression.hashCode(), again.hashCode());
		}
	}

	@Test
	void rejectsMalformedTextAndWrongTypes() throws Exception {
		// Each text must fail at parse time: unfinished operands, unclosed parentheses or quotes,
		// an unknown operator, a list instead of a range, two adjacent values and so on.
		final String[] malformed = { "a =", "(a", "'abc", "a == 1", "a; b", "x in [1, 2]", "and", "1 2", "Status'", "99999999999" };
		for (final String text : malformed) {
			assertThrows(McParserException.class, () -> parse(text), text);
		}
		// type errors: known types that do not fit
		assertThrows(McParserException.class, () -> parse("1 + true"));
		assertThrows(McParserException.class, () -> parse("'a' and x"));
		assertThrows(McParserException.class, () -> McExpressionParser.parser("'x'", McIntegerDataValue.class).parse());
		// The one-argument parser expects a boolean result, so an integer sum is refused.
		assertThrows(McParserException.class, () -> McExpressionParser.parser("1 + 2").parse());
		// an integer is a real, and the empty text is the empty string
		assertTrue(McExpressionParser.parser("1", McRealDataValue.class).parse().getTree() instanceof McLiteral);
		// The empty text, read as a string, is the empty string. eval gets a null context because
		// a literal needs none.
		assertEquals(McStringDataValue.createUnlimited(""), McExpressionParser.parser("", McStringDataValue.class).parse().eval(null));
		// Blank text is refused here, where a boolean is wanted.
		assertThrows(McParserException.class, () -> McExpressionParser.parser(" ", McBooleanDataValue.class).parse());
	}
}
