/*
 * Singleton data type for data map values. The instance is created once during class
 * initialization and is reached through get(). Its null value comes from McDataMapDataValue and
 * its zero is a value built over an empty type-safe map. Equality is identity with INSTANCE, and
 * readResolve keeps deserialized copies collapsed onto that object.
 */
package com.zalralix.api.data.type;

import com.zalralix.api.data.datavalue.McDataMapDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;

public final class McDataMapDataType extends McDataType {

	private static final long serialVersionUID = 1L;

	private static final McDataMapDataType INSTANCE = new McDataMapDataType();
	/**
	 * Placed after INSTANCE so that textual static initialization hands the optional a non-null
	 * singleton.
	 */
	private static final MiOpt<McDataMapDataType> PTR = McOpt.opt(McDataMapDataType.INSTANCE);

	public static McDataMapDataType get() {
		return INSTANCE;
	}

	private McDataMapDataType() {
		super(MeType.DATA_MAP);
	}

	// *** no-arc methods ***

	@Override
	public McDataValue getNullValue() {
		return McDataMapDataValue.getNull();
	}

	/**
	 * Built once and shared, so every getZeroValue call returns the same empty-map value.
	 */
	private static final McDataValue ZERO = McDataMapDataValue.fromMap(McTypeSafe.emptyMap());

	@Override
	public McDataValue getZeroValue() {
		return ZERO;
	}

	// *** visitor pattern ***

	@Override
	public <R, E extends Throwable> R accept(final MiDataTypeVisitor<R, E> visitor) throws E {
		return visitor.visitDataMap(this);
	}

	@Override
	public <E extends Throwable> void accept(final MiDataTypeVoidVisitor<E> visitor) throws E {
		visitor.visitDataMap(this);
	}

	// *** object ***

	@Override
	public int hashCode() {
		return typeTagHashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		// Correct only while INSTANCE is the sole live object, which readResolve below preserves.
		if (obj == INSTANCE) {
			return true;
		}
		return false;
	}

	// *** conversion ***

	@Override
	public MiOpt<McDataMapDataType> asPtr() {
		return PTR;
	}

	@Override
	public String toString() {
		return "DATAMAP";
	}

	/**
	 * Swaps any deserialized copy for INSTANCE; without it, the copy would be unequal to every
	 * other data map type.
	 */
	private Object readResolve() {
		return INSTANCE;
	}

}
