/*
 * Exercises the record value API: it builds a six-field order record with chained setters and
 * reads it back through typed getters, defaults and options. It then checks partial copies,
 * conversions into key and data value collections, the three bulk-merge operations, and the
 * digest. The two tests share only the order() helper. It returns a fresh record on each call, so
 * a change made in one test never reaches the other.
 */
package com.zalralix.api.data.collection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.toolkit.McInt;
import com.zalralix.util.McKey;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class McRecordValueTest {

	/**
	 * Builds a new record on every call. It sets six fields, which the count check of six relies
	 * on.
	 */
	private static MiRecordValue order() {
		return McRecordValue.recordValue().setStr("Name", "Ann").setInt("Qty", 3).setAmount("Total", new BigDecimal("7.50"))
				.setBool("Paid", true).setDate("Due", 2024, 3, 31).setPopup("Status", "OrderStatus", "Open");
	}

	@Test
	void buildsCopiesAndInspectsARecord() {
		final MiRecordValue record = order();
		assertEquals(6, record.getValueCount());
		assertEquals("Ann", record.getStr("Name"));
		assertEquals(3, record.getInt(McKey.key("Qty")));
		assertEquals(new BigDecimal("7.50"), record.getAmount("Total"));
		assertTrue(record.getBool("Paid"));
		assertEquals("OrderStatus", record.getPopupType("Status").asString());
		assertEquals("Open", record.getPopupLiteralName("Status").asString());
		// The field is absent, so the given default of 9 is returned rather than an error.
		assertEquals(9, record.getIntOrElse("Missing", 9));
		assertTrue(record.getValOpt("Missing").isNone());

		// a copy of some fields is independent of the original
		final MiRecordValue copy = record.copyValues("Name", "Qty");
		copy.setInt("Qty", 4);
		assertEquals(2, copy.getValueCount());
		assertEquals(3, record.getInt("Qty"));
		// Naming a field that the record lacks gives none instead of a copy with only the fields
		// that exist.
		assertTrue(record.copyValuesOpt("Name", "Missing").isNone());

		// The key is built from a copy that holds only Name, so Qty is absent from it even though
		// the source record has it.
		final MiKeyValues key = McKeyValues.createCopy(McDataValueMap.createCopy(record.copyValues("Name")));
		assertTrue(key.contains("Name"));
		assertFalse(key.contains("Qty"));
		final MiDataValues data = McDataValues.create(McDataValueMap.createCopy(record));
		// Containment checked in both directions means the two collections hold the same fields
		// and values.
		assertTrue(data.containsAllVals(record) && record.containsAllVals(data));
		assertTrue(record.asKeyValuesCopy("Qty").containsVal(McKey.key("Qty"), McInt.val(3)));

		// setAll adds and overwrites, overwriteAll only overwrites, absorbAll also drops
		final MiRecordValue target = McRecordValue.create().setInt("Qty", 1).setStr("Other", "x");
		// Target holds Qty=1 and Other=x, and copy holds Name and Qty=4. Overwriting changes Qty
		// to 4 but adds no Name, because the target had none.
		target.overwriteAll(copy);
		assertEquals(McIntegerDataValue.create(4), target.getIntVal("Qty"));
		assertFalse(target.contains("Name"));
		// Absorbing keeps Qty but drops Other, which copy lacks, so one value remains.
		target.absorbAll(copy);
		assertEquals(1, target.getValueCount());
		target.setAll(copy);
		assertEquals("Ann", target.getStr("Name"));
	}

	@Test
	void digestIsStableAndFollowsValues() {
		final MiRecordValue record = order();
		final MiDigest digest = record.getDigest();
		// The digest is 20 bytes, and its hex form takes two characters per byte, 40 in all.
		assertEquals(40, digest.toHexString().length());
		assertEquals(20, digest.toByteArray().length);
		// same fields and values in another order give the same digest
		final MiRecordValue reordered = McRecordValue.create().setPopup("Status", "OrderStatus", "Open").setDate("Due", 2024, 3, 31)
				.setBool("Paid", true).setAmount("Total", new BigDecimal("7.50")).setInt("Qty", 3).setStr("Name", "Ann");
		assertEquals(digest.toHexString(), reordered.getDigest().toHexString());
		// copyValues with no field names copies every field, so the digest is unchanged.
		assertEquals(digest.toHexString(), record.copyValues().getDigest().toHexString());

		reordered.setInt("Qty", 4);
		assertNotEquals(digest.toHexString(), reordered.getDigest().toHexString());
		// a digest over a field subset ignores the other fields
		assertEquals(record.getDigest(McKey.key("Name")).toHexString(), reordered.getDigest(McKey.key("Name")).toHexString());
		// key and value boundaries are part of the input
		assertNotEquals(McRecordValue.create().setStr("ab", "c").getDigest().toHexString(),
				McRecordValue.create().setStr("a", "bc").getDigest().toHexString());
	}
}
