/*
 * Singleton data type for date values. The instance is built once in the static initializer and is
 * returned by get(). It has no separate zero: both the null and zero queries give
 * McDateDataValue's null value. Identity equality holds because the constructor assert and
 * readResolve allow only one live instance. Visitors are dispatched to visitDate.
 */
package com.zalralix.api.data.type;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;

public final class McDateDataType extends McDataType {

	private static final long serialVersionUID = 1L;

	private static final McDateDataType INSTANCE = new McDateDataType();
	/**
	 * Declared after INSTANCE so that static initialization order gives it the constructed
	 * singleton rather than null.
	 */
	private static final MiOpt<McDateDataType> PTR = McOpt.opt(McDateDataType.INSTANCE);

	public static McDateDataType get() {
		return INSTANCE;
	}

	private McDateDataType() {
		super(MeType.DATE);
		// INSTANCE is still unassigned when the static initializer calls this, so the check only
		// rejects a second construction.
		McAssert.assertNull(INSTANCE, "Singleton invariant violated");
	}

	@SuppressWarnings("unused")
	private Object readResolve() {
		// Maps deserialized objects back to INSTANCE, keeping the identity check in equals true
		// for them.
		return INSTANCE;
	}

	// *** no-arc methods ***

	@Override
	public McDataValue getNullValue() {
		return McDateDataValue.getNull();
	}

	/**
	 * A date has no natural zero, so the zero value is the same null value that getNullValue
	 * returns.
	 */
	private static final McDataValue ZERO = McDateDataValue.getNull();

	@Override
	public McDataValue getZeroValue() {
		return ZERO;
	}

	// *** visitor pattern ***

	@Override
	public <R, E extends Throwable> R accept(final MiDataTypeVisitor<R, E> visitor) throws E {
		return visitor.visitDate(this);
	}

	@Override
	public <E extends Throwable> void accept(final MiDataTypeVoidVisitor<E> visitor) throws E {
		visitor.visitDate(this);
	}

	// *** object ***

	@Override
	public int hashCode() {
		return typeTagHashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == INSTANCE) {
			return true;
		}
		return false;
	}

	// *** conversion ***

	@Override
	public MiOpt<McDateDataType> asPtr() {
		return PTR;
	}

	@Override
	public String toString() {
		return "DATE";
	}

}
