/*
 * Void counterpart of the defaulting visitor: each of the nine visit methods forwards its value to
 * the abstract visitDefault, and the type parameter E lets that fallback and any override throw
 * one checked exception type out through acceptVoid to the caller.
 */
package com.zalralix.api.data.datavalue;

public abstract class McDefaultDataValueVoidVisitor<E extends Throwable> implements MiDataValueVoidVisitor<E> {

	/**
	 * Runs for each kind a subclass leaves alone and may throw E.
	 */
	abstract public void visitDefault(McDataValue value) throws E;

	@Override
	public void visitAmount(McAmountDataValue value) throws E {
		visitDefault(value);
	}

	@Override
	public void visitBoolean(McBooleanDataValue value) throws E {
		visitDefault(value);
	}

	@Override
	public void visitDate(McDateDataValue value) throws E {
		visitDefault(value);
	}

	@Override
	public void visitInteger(McIntegerDataValue value) throws E {
		visitDefault(value);
	}

	@Override
	public void visitString(McStringDataValue value) throws E {
		visitDefault(value);
	}

	@Override
	public void visitTime(McTimeDataValue value) throws E {
		visitDefault(value);
	}

	@Override
	public void visitPopup(McPopupDataValue value) throws E {
		visitDefault(value);
	}

	@Override
	public void visitReal(McRealDataValue value) throws E {
		visitDefault(value);
	}

	@Override
	public void visitDataMap(McDataMapDataValue dataMapValue) throws E {
		visitDefault(dataMapValue);
	}

}
