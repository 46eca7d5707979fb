/*
 * Result-free counterpart of MiDataTypeVisitor with the same nine kinds, taken by the void accept
 * overload of MiDataType; E lets visit methods throw a checked exception through accept.
 */
package com.zalralix.api.data.type;

public interface MiDataTypeVoidVisitor<E extends Throwable> {
	void visitAmount(McAmountDataType dataType) throws E;

	void visitBoolean(McBooleanDataType dataType) throws E;

	void visitDate(McDateDataType dataType) throws E;

	void visitInteger(McIntegerDataType dataType) throws E;

	void visitString(McStringDataType dataType) throws E;

	void visitTime(McTimeDataType dataType) throws E;

	void visitPopup(McPopupDataType dataType) throws E;

	void visitReal(McRealDataType dataType) throws E;

	void visitDataMap(McDataMapDataType dataType) throws E;
}
