/*
 * Void visitor over the data value kinds whose methods may throw E; a value's acceptVoid calls its
 * matching method, e.g. visitString for string values, and lets E propagate.
 */
package com.zalralix.api.data.datavalue;

public interface MiDataValueVoidVisitor<E extends Throwable> {

	void visitAmount(McAmountDataValue amount) throws E;

	void visitBoolean(McBooleanDataValue bool) throws E;

	void visitDate(McDateDataValue date) throws E;

	void visitInteger(McIntegerDataValue integer) throws E;

	void visitString(McStringDataValue string) throws E;

	void visitTime(McTimeDataValue time) throws E;

	void visitPopup(McPopupDataValue popup) throws E;

	void visitReal(McRealDataValue real) throws E;

	void visitDataMap(McDataMapDataValue dataMap) throws E;

}
