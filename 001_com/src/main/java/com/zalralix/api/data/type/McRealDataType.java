/*
 * Singleton data type for decimal real values. get() returns the one instance built during class
 * initialization, and equality, hashing and deserialization all rely on there being just that
 * object. The null value comes from McRealDataValue, and the zero value is a cached real built
 * from BigDecimal.ZERO. Visitor calls are dispatched to visitReal.
 */
package com.zalralix.api.data.type;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;

import java.math.BigDecimal;

public final class McRealDataType extends McDataType {

	private static final long serialVersionUID = 1L;

	private static final McRealDataType INSTANCE = new McRealDataType();
	/**
	 * Must stay after INSTANCE, because static fields are initialized in order and this optional
	 * captures the singleton.
	 */
	private static final MiOpt<McRealDataType> PTR = McOpt.opt(McRealDataType.INSTANCE);

	public static McRealDataType get() {
		return INSTANCE;
	}

	private McRealDataType() {
		super(MeType.REAL);
		// INSTANCE is still null during the static initializer's call, so the assert only trips on
		// a second construction.
		McAssert.assertNull(INSTANCE, "Singleton invariant violated");
	}

	@SuppressWarnings("unused")
	private Object readResolve() {
		// Substitutes INSTANCE for deserialized copies so that the identity equality below still
		// holds.
		return INSTANCE;
	}

	// *** no-arc methods ***

	@Override
	public McDataValue getNullValue() {
		return McRealDataValue.getNull();
	}

	/**
	 * Built once from BigDecimal.ZERO and shared across every getZeroValue call.
	 */
	private static final McDataValue ZERO = McRealDataValue.create(BigDecimal.ZERO);

	@Override
	public McDataValue getZeroValue() {
		return ZERO;
	}

	// *** visitor pattern ***

	@Override
	public <R, E extends Throwable> R accept(final MiDataTypeVisitor<R, E> visitor) throws E {
		return visitor.visitReal(this);
	}

	@Override
	public <E extends Throwable> void accept(final MiDataTypeVoidVisitor<E> visitor) throws E {
		visitor.visitReal(this);
	}

	// *** object ***

	@Override
	public int hashCode() {
		return typeTagHashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		// Only INSTANCE can exist, so reference identity decides equality.
		if (obj == INSTANCE) {
			return true;
		}
		return false;
	}

	// *** conversion ***

	@Override
	public MiOpt<McRealDataType> asPtr() {
		return PTR;
	}

	@Override
	public String toString() {
		return "REAL";
	}

}
