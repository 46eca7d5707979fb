/*
 * Visitor over the data value kinds, returning a result of type R; each value's accept calls its
 * matching method, e.g. a time value calls visitTime.
 */
package com.zalralix.api.data.datavalue;

public interface MiDataValueVisitor<R> {

	R visitAmount(McAmountDataValue amount);

	R visitBoolean(McBooleanDataValue bool);

	R visitDate(McDateDataValue date);

	R visitInteger(McIntegerDataValue integer);

	R visitString(McStringDataValue string);

	R visitTime(McTimeDataValue time);

	R visitPopup(McPopupDataValue popup);

	R visitReal(McRealDataValue real);

	R visitDataMap(McDataMapDataValue dataMap);

}
