/*
 * Singleton data type for integer values. get() returns the one instance created at class
 * initialization, and equality, hashing and deserialization rely on it being unique. The null
 * value comes from McIntegerDataValue and the zero value is a cached integer 0. Visitor calls are
 * dispatched to visitInteger.
 */
package com.zalralix.api.data.type;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;

public final class McIntegerDataType extends McDataType {

	private static final long serialVersionUID = 1L;

	private static final McIntegerDataType INSTANCE = new McIntegerDataType();
	/**
	 * Static fields initialize top to bottom, so this line must stay below INSTANCE or it would
	 * wrap null.
	 */
	private static final MiOpt<McIntegerDataType> PTR = McOpt.opt(McIntegerDataType.INSTANCE);

	public static McIntegerDataType get() {
		return INSTANCE;
	}

	private McIntegerDataType() {
		super(MeType.INTEGER);
		// The static initializer is the only caller that sees INSTANCE as null; any other
		// construction trips this assert.
		McAssert.assertNull(INSTANCE, "Singleton invariant violated");
	}

	@SuppressWarnings("unused")
	private Object readResolve() {
		// Keeps deserialized objects from becoming distinct integer types by substituting
		// INSTANCE.
		return INSTANCE;
	}

	// *** no-arc methods ***

	@Override
	public McDataValue getNullValue() {
		return McIntegerDataValue.getNull();
	}

	/**
	 * Created once when the class initializes and shared by every getZeroValue call.
	 */
	private static final McDataValue ZERO = McIntegerDataValue.create(0);

	@Override
	public McDataValue getZeroValue() {
		return ZERO;
	}

	// *** visitor pattern ***

	@Override
	public <R, E extends Throwable> R accept(final MiDataTypeVisitor<R, E> visitor) throws E {
		return visitor.visitInteger(this);
	}

	@Override
	public <E extends Throwable> void accept(final MiDataTypeVoidVisitor<E> visitor) throws E {
		visitor.visitInteger(this);
	}

	// *** object ***

	@Override
	public int hashCode() {
		return typeTagHashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		// Identity with INSTANCE stands in for type equality, since no other instance can exist.
		if (obj == INSTANCE) {
			return true;
		}
		return false;
	}

	// *** conversion ***

	@Override
	public MiOpt<McIntegerDataType> asPtr() {
		return PTR;
	}

	@Override
	public String toString() {
		return "INTEGER";
	}

}
