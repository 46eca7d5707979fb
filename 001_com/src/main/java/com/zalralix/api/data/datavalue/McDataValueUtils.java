/*
 * Provides a visitor base that answers an empty MiOpt for every data value kind: amount, boolean,
 * date, integer, string, time, popup, real and data map. A subclass overrides only the visit
 * methods for the kinds it handles and gets none for all the others. The outer class only groups
 * this type and cannot be instantiated.
 */
package com.zalralix.api.data.datavalue;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

public final class McDataValueUtils {
	public abstract static class McAbstractDataValueVisitor<T> implements MiDataValueVisitor<MiOpt<T>> {
		@Override
		public MiOpt<T> visitAmount(McAmountDataValue value) {
			return McOpt.none();
		}

		@Override
		public MiOpt<T> visitBoolean(McBooleanDataValue value) {
			return McOpt.none();
		}

		@Override
		public MiOpt<T> visitDate(McDateDataValue value) {
			return McOpt.none();
		}

		@Override
		public MiOpt<T> visitInteger(McIntegerDataValue value) {
			return McOpt.none();
		}

		@Override
		public MiOpt<T> visitString(McStringDataValue value) {
			return McOpt.none();
		}

		@Override
		public MiOpt<T> visitTime(McTimeDataValue value) {
			return McOpt.none();
		}

		@Override
		public MiOpt<T> visitPopup(McPopupDataValue value) {
			return McOpt.none();
		}

		@Override
		public MiOpt<T> visitReal(McRealDataValue value) {
			return McOpt.none();
		}

		@Override
		public MiOpt<T> visitDataMap(McDataMapDataValue dataMapValue) {
			return McOpt.none();
		}
	}

	private McDataValueUtils() {
		// Util class Prevent instantiation
	}

}
