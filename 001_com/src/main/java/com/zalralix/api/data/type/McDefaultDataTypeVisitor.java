/*
 * Base visitor that sends each of the nine typed visit methods to a single visitDefault call. A
 * subclass overrides only the type cases it cares about, and every other type falls through to the
 * default with the same result and exception type.
 */
package com.zalralix.api.data.type;

public abstract class McDefaultDataTypeVisitor<R, E extends Throwable> implements MiDataTypeVisitor<R, E> {

	/**
	 * Receives the type as the general MiDataType, so implementations that need the concrete class
	 * must check it themselves.
	 */
	public abstract R visitDefault(final MiDataType type) throws E;

	// *** MiDataTypeVisitor ***

	@Override
	public R visitAmount(final McAmountDataType type) throws E {
		return visitDefault(type);
	}

	@Override
	public R visitBoolean(final McBooleanDataType type) throws E {
		return visitDefault(type);
	}

	@Override
	public R visitDate(final McDateDataType type) throws E {
		return visitDefault(type);
	}

	@Override
	public R visitInteger(final McIntegerDataType type) throws E {
		return visitDefault(type);
	}

	@Override
	public R visitPopup(final McPopupDataType type) throws E {
		return visitDefault(type);
	}

	@Override
	public R visitString(final McStringDataType type) throws E {
		return visitDefault(type);
	}

	@Override
	public R visitTime(final McTimeDataType type) throws E {
		return visitDefault(type);
	}

	@Override
	public R visitReal(final McRealDataType type) throws E {
		return visitDefault(type);
	}

	@Override
	public R visitDataMap(final McDataMapDataType type) throws E {
		return visitDefault(type);
	}

}
