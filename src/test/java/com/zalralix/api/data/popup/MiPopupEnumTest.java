/*
 * Checks how a Java enum maps onto a server popup type through MiPopupEnum. MeOrderStatus declares
 * its constants and a TYPE handle for the popup type OrderStatus, and its constructors call Super
 * with or without a literal text. The test converts constants to popup data values and back, and
 * looks them up by literal, ordinal and data value. It also runs a codec that replaces a popup
 * field in a record with its ordinal and restores it.
 */
package com.zalralix.api.data.popup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.api.data.collection.McRecordValue;
import com.zalralix.api.data.collection.MiDataValues;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.toolkit.McInt;
import com.zalralix.api.data.toolkit.McPopup;
import com.zalralix.util.McKey;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class MiPopupEnumTest {

	/** Mirrors a server popup type the way application code declares one. */
	enum MeOrderStatus implements MiPopupEnum<MeOrderStatus> {
		NIL,
		OPEN,
		/**
		 * Only this constant gives its own literal; the others use their constant name, such as
		 * OPEN.
		 */
		IN_PROGRESS("In Progress"),
		CLOSED;

		public static final MiPopupType<MeOrderStatus> TYPE = MiPopupType.Type("OrderStatus");

		private MeOrderStatus() {
			Super();
		}

		private MeOrderStatus(final String literal) {
			Super(literal);
		}
	}

	@Test
	void enumMapsToAndFromPopupDataValues() {
		assertEquals("OrderStatus", MeOrderStatus.TYPE.name().asString());
		assertSame(MeOrderStatus.TYPE, MeOrderStatus.CLOSED.type());

		final McPopupDataValue inProgress = MeOrderStatus.IN_PROGRESS.dataValue();
		assertEquals("OrderStatus", inProgress.getPopupType().asString());
		// a literal name holds no blanks
		assertEquals("In_Progress", inProgress.getLiteralName().asString());
		// NIL counts -1, the others from 0 in declaration order
		assertEquals(1, McPopup.ordinalOf(inProgress));
		assertEquals(-1, MeOrderStatus.TYPE.ordinal("nil"));
		// The lookup with "In Progress", blank included, finds IN_PROGRESS.
		assertSame(MeOrderStatus.IN_PROGRESS, MeOrderStatus.TYPE.value(McPopup.val("OrderStatus", "In Progress")));
		assertSame(MeOrderStatus.CLOSED, MeOrderStatus.TYPE.value(2));
		assertSame(MeOrderStatus.OPEN, MeOrderStatus.OPEN.value());
		// An unknown literal falls back to NIL here, while value(...) below throws.
		assertSame(MeOrderStatus.NIL, MeOrderStatus.TYPE.valueElseNil("Unknown"));
		// Ordinal 7 lies past CLOSED's 2, so the lookup gives none.
		assertTrue(MeOrderStatus.TYPE.valueOpt(7).isNone());
		assertThrows(RuntimeException.class, () -> MeOrderStatus.TYPE.value("Unknown"));
		assertTrue(MeOrderStatus.NIL.isNil());
		assertTrue(MeOrderStatus.OPEN.isLike("OPEN"));
		// isLike(int) compares with Enum.ordinal(), which counts NIL as 0
		assertTrue(MeOrderStatus.OPEN.isLike(1));
		assertEquals(Arrays.asList("OPEN", "In_Progress", "CLOSED"),
				MeOrderStatus.TYPE.valueStreamExceptNil().map(v -> v.literalName().asString()).collect(Collectors.toList()));

		// the codec turns popup fields into ordinals and back
		final MiDataValues encoded = MeOrderStatus.TYPE.codec(McKey.key("Status"))
				.encode(McRecordValue.create().setPopup("Status", MeOrderStatus.CLOSED.dataValue()).setInt("Qty", 3));
		// CLOSED is encoded as its popup ordinal 2.
		assertEquals(McInt.val(2), encoded.getIntVal("Status"));
		// Decoding turns the ordinal back into the popup value, which maps to CLOSED.
		assertSame(MeOrderStatus.CLOSED, MeOrderStatus.TYPE.value(MeOrderStatus.TYPE.codec(McKey.key("Status")).decode(encoded).getPopupVal("Status")));
	}
}
