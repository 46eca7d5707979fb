/*
 * Checks data values and data types. It covers how each value kind prints as an expression, user
 * string and log string; how values order and compare; how strings are bounded by a maximum
 * length; and how popup literals split and normalize. It also checks that values keep their
 * equality and type across Java serialization. Each test builds its own values through the static
 * factories, so no state is shared. roundTrip serializes through an in-memory byte stream and
 * reads the object back.
 */
package com.zalralix.api.data.datavalue;

import static org.junit.jupiter.api.Assertions.*;

import com.zalralix.api.data.datavalue.internal.McPopupUtils;
import com.zalralix.api.data.type.McAmountDataType;
import com.zalralix.api.data.type.McDataMapDataType;
import com.zalralix.api.data.type.McIntegerDataType;
import com.zalralix.api.data.type.McPopupDataType;
import com.zalralix.api.data.type.McStringDataType;
import com.zalralix.api.data.type.MiDataType;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.errorhandling.McError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class McDataValueTest {

	@Test
	void valuesPrintTheirUserExpressionAndLogStrings() {
		// The amount prints with two decimals, so 12.345 appears as 12.35.
		assertEquals("amount(12.35)", McAmountDataValue.create(new BigDecimal("12.345")).asExprString());
		// An integer amount is read in hundredths, so 1235 shows as 12.35.
		assertEquals("12.35", McDataValue.amount(1235).asUserString());
		// Date and time parts are padded to two digits, for example month 1 becomes 01.
		assertEquals("date(2024,01,05)", McDataValue.date(2024, 1, 5).asExprString());
		assertEquals("time(09,05,00)", McDataValue.time(9, 5, 0).asExprString());
		// Inside single quotes, both the quote and the backslash are escaped with a backslash.
		assertEquals("'a\\'b\\\\c'", McDataValue.string("a'b\\c").asExprString());
		assertEquals("true", McDataValue.bool(true).asExprString());
		assertEquals("42", McDataValue.integer(42).asExprString());
		// A raw popup prints its text exactly as given.
		assertEquals("Colour'Red", McPopupDataValue.createRawPopup("Colour'Red").asExprString());
		// The log form puts the type, with its maximum length of 255, before the content.
		assertEquals("STRING[255](abc)", McStringDataValue.createServerLimited("abc").toString());
	}

	@Test
	void nullSortsFirstAndValuesOrderByKind() {
		// The null integer sorts ahead of both -1 and 3.
		List<McDataValue> values = new ArrayList<>(List.of(McDataValue.integer(3), McIntegerDataType.get().getNullValue(), McDataValue.integer(-1)));
		Collections.sort(values);
		assertTrue(values.get(0).isNull());
		assertEquals(McDataValue.integer(-1), values.get(1));
		assertTrue(McDataValue.date(2024, 1, 5).compareTo(McDataValue.date(2023, 12, 31)) > 0);
		// strings of different maximum length are the same kind and compare by content
		assertEquals(McStringDataValue.create("abc", 40), McStringDataValue.createServerLimited("abc"));
		assertTrue(McStringDataValue.create("abc", 40).compareTo(McStringDataValue.createServerLimited("abd")) < 0);
		// create rejects text longer than the maximum, whereas createSafe below cuts it down
		// instead.
		assertThrows(McError.class, () -> McStringDataValue.create("too long", 3));
	}

	@Test
	void truncatedStringsAreEqualAndHashAlike() {
		// createSafe keeps the first three characters of "abcdef", giving "abc".
		McStringDataValue truncated = McStringDataValue.createSafe("abcdef", 3);
		McStringDataValue exact = McStringDataValue.create("abc", 3);
		assertEquals("abc", truncated.stringValue());
		assertEquals(exact, truncated);
		assertEquals(exact.hashCode(), truncated.hashCode());
	}

	@Test
	void popupLiteralsParseAndNormalize() {
		// The string is split at the first apostrophe only, so the second part keeps its own
		// apostrophe.
		McPopupUtils.McPopupElements elements = McPopupUtils.splitPopupString("Colour'Dark'Red");
		assertEquals("Colour", elements.getFirst().asString());
		assertEquals("Dark'Red", elements.getSecond().asString());
		// The leading blank and trailing underscore are removed and the inner blank becomes an
		// underscore, giving "Light_Blue".
		assertEquals("Light_Blue", McPopupUtils.normalizeLiteral(McKey.key(" Light Blue_")).asString());
		assertTrue(McLiteralName.literalName("nil").isNil());
		// isLike ignores case, so "Red" matches "red".
		assertTrue(McLiteralName.literalName("Red").isLike("red"));
		McPopupDataValue red = McPopupDataValue.create(McKey.key("Colour"), McKey.key("Red"), 1);
		assertEquals(McPopupDataType.get(McKey.key("Colour")), red.getType());
		assertEquals("Colour'nil", McPopupDataValue.nil(McKey.key("Colour")).asExprString());
	}

	@Test
	void aRawPopupAndTheEqualResolvedOneHashAlike() {
		McPopupDataValue resolved = McPopupDataValue.create(McKey.key("Shade"), McKey.key("Green"), 3);
		// The raw popup carries no ordinal, yet it equals the resolved one with ordinal 3 and
		// hashes alike, so a set lookup finds it.
		McPopupDataValue raw = McPopupDataValue.createRawPopup("Shade", "Green");
		assertEquals(resolved, raw);
		assertTrue(new HashSet<>(List.of(resolved)).contains(raw));
	}

	@Test
	void dataTypesDescribeThemselves() {
		assertEquals("STRING[255]", McStringDataType.getServerLimited().toString());
		assertEquals(40, McStringDataType.get(McOpt.opt(40)).getMaxLength());
		assertTrue(McStringDataType.get(McOpt.opt(40)).isSameKind(McStringDataType.getUnlimited()));
		assertEquals(McDataValue.amount(0), McAmountDataType.get().getZeroValue());
		assertTrue(McAmountDataType.get().getNullValue().isNull());
		// INTEGER with no length gives the same shared type instance as McIntegerDataType.get().
		assertSame(McIntegerDataType.get(), MiDataType.MeType.INTEGER.asDataType(McOpt.none()));
		assertEquals("DATAMAP", McDataMapDataType.get().toString());
		// The visitor overrides only visitDefault and visitReal, so a real value dispatches to
		// visitReal.
		String kind = McDataValue.real(1.5).getType().accept(new com.zalralix.api.data.type.McDefaultDataTypeVisitor<String, RuntimeException>() {
			@Override
			public String visitDefault(MiDataType type) {
				return "other";
			}

			@Override
			public String visitReal(com.zalralix.api.data.type.McRealDataType type) {
				return "real";
			}
		});
		assertEquals("real", kind);
	}

	@Test
	void valuesSurviveJavaSerialization() throws Exception {
		McDataValue[] values = { McDataValue.amount(1235), McDataValue.bool(true), McDataValue.date(2024, 1, 5), McDataValue.integer(7),
				McDataValue.real(2.5), McStringDataValue.create("x'y", 10), McDataValue.time(1, 2, 3), McIntegerDataType.get().getNullValue(),
				McPopupDataValue.create(McKey.key("Colour"), McKey.key("Red"), 1) };
		for (McDataValue value : values) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(value);
			}
			// Each value read back must equal the original and report the same type.
			Object back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
			assertEquals(value, back, value.toString());
			assertEquals(value.getType(), ((McDataValue) back).getType());
		}
		// The null value comes back as the very same instance, so identity comparisons with
		// getNullValue still hold after deserialization.
		assertSame(McIntegerDataType.get().getNullValue(), roundTrip(McIntegerDataType.get().getNullValue()));
	}

	private static Object roundTrip(Object value) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
		}
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}
}
