/*
 * Declares one callback per data type kind, each returning R and allowed to throw E, covering
 * every kind except the data map kind.
 */
package com.zalralix.api.data.type;

public interface MiDataTypeBaseVisitor<R, E extends Throwable> {
	R visitAmount(McAmountDataType dataType) throws E;

	R visitBoolean(McBooleanDataType dataType) throws E;

	R visitDate(McDateDataType dataType) throws E;

	R visitInteger(McIntegerDataType dataType) throws E;

	R visitString(McStringDataType dataType) throws E;

	R visitTime(McTimeDataType dataType) throws E;

	R visitPopup(McPopupDataType dataType) throws E;

	R visitReal(McRealDataType dataType) throws E;
}
