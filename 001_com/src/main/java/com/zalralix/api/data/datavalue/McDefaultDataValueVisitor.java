/*
 * Gives every value kind a visit method that simply hands the value to one abstract visitDefault
 * and returns its result, so a subclass overrides only the kinds it treats specially and lets all
 * the others share one fallback.
 */
package com.zalralix.api.data.datavalue;

public abstract class McDefaultDataValueVisitor<R> implements MiDataValueVisitor<R> {

	/**
	 * Fallback for each kind a subclass does not override; the value still has its concrete class.
	 */
	abstract public R visitDefault(McDataValue value);

	@Override
	public R visitInteger(McIntegerDataValue value) {
		return visitDefault(value);
	}

	@Override
	public R visitReal(McRealDataValue value) {
		return visitDefault(value);
	}

	@Override
	public R visitAmount(McAmountDataValue value) {
		return visitDefault(value);
	}

	@Override
	public R visitBoolean(McBooleanDataValue value) {
		return visitDefault(value);
	}

	@Override
	public R visitString(McStringDataValue value) {
		return visitDefault(value);
	}

	@Override
	public R visitDate(McDateDataValue value) {
		return visitDefault(value);
	}

	@Override
	public R visitTime(McTimeDataValue value) {
		return visitDefault(value);
	}

	@Override
	public R visitPopup(McPopupDataValue value) {
		return visitDefault(value);
	}

	@Override
	public R visitDataMap(McDataMapDataValue dataMapValue) {
		return visitDefault(dataMapValue);
	}

}
