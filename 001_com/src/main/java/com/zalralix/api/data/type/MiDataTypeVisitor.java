/*
 * MiDataType.accept takes this visitor, returns R and declares E, so each use picks its own result
 * type and checked exception.
 */
package com.zalralix.api.data.type;

public interface MiDataTypeVisitor<R, E extends Throwable> {
	R visitAmount(McAmountDataType dataType) throws E;

	R visitBoolean(McBooleanDataType dataType) throws E;

	R visitDate(McDateDataType dataType) throws E;

	R visitInteger(McIntegerDataType dataType) throws E;

	R visitString(McStringDataType dataType) throws E;

	R visitTime(McTimeDataType dataType) throws E;

	R visitPopup(McPopupDataType dataType) throws E;

	R visitReal(McRealDataType dataType) throws E;

	/**
	 * Covers the data map kind, which MiDataTypeBaseVisitor lacks.
	 */
	R visitDataMap(McDataMapDataType dataType) throws E;
}
