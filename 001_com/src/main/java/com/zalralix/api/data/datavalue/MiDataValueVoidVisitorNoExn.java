/*
 * Void visitor over the data value kinds that declares no checked exceptions; the matching
 * acceptVoid overload on each value calls its own method here.
 */
package com.zalralix.api.data.datavalue;

public interface MiDataValueVoidVisitorNoExn {

	void visitAmount(McAmountDataValue amount);

	void visitBoolean(McBooleanDataValue bool);

	void visitDate(McDateDataValue date);

	void visitInteger(McIntegerDataValue integer);

	void visitString(McStringDataValue string);

	void visitTime(McTimeDataValue time);

	void visitPopup(McPopupDataValue popup);

	void visitReal(McRealDataValue real);

	void visitDataMap(McDataMapDataValue dataMap);

}
