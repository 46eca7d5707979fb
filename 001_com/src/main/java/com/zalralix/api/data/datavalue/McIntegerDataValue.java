/*
 * Immutable integer data value made only through factory methods: create wraps a given int, while
 * undefined and getNull return shared instances. The hash is worked out once in the constructor,
 * and comparison and equality look at the int alone. On serialization a non-null value is replaced
 * by a holder of its int, and a null value is written and read back as the shared NULL instance so
 * it stays a singleton. The accept methods dispatch to the integer case of each visitor kind.
 */
package com.zalralix.api.data.datavalue;

import com.zalralix.api.data.type.McIntegerDataType;

import ser.InS;

public final class McIntegerDataValue extends McDataValue {

	private static final long serialVersionUID = 1L;
	private final static McIntegerDataValue UNDEFINED = new McIntegerDataValue(0, false);
	/**
	 * Built from UNDEFINED, so it carries the int 0 with the null flag set.
	 */
	private static final McIntegerDataValue NULL = new McIntegerDataValue(UNDEFINED, true);

	private final int val;
	private final int hash;

	public int intValue() {
		return val;
	}

	public static McIntegerDataValue create(int value) {
		return new McIntegerDataValue(value, false);
	}

	public static McIntegerDataValue undefined() {
		return UNDEFINED;
	}

	@Override
	protected McDataValue getUndefined() {
		return undefined();
	}

	public static McIntegerDataValue getNull() {
		return NULL;
	}

	private McIntegerDataValue(int value, boolean isNull) {
		super(isNull);
		this.val = value;
		// Computed once because val never changes; the multiplication wraps on int overflow rather
		// than failing.
		this.hash = HASH_BASEVALUE + val * HASH_MULTIPLIER;
	}

	private McIntegerDataValue(McIntegerDataValue val, boolean isNull) {
		this(val.intValue(), isNull);
	}

	@Override
	public McIntegerDataType getType() {
		return McIntegerDataType.get();
	}

	@Override
	protected int doCompare(McDataValue otherDataValue) {
		// Throws ClassCastException if the other value is not an integer value.
		McIntegerDataValue other = (McIntegerDataValue) otherDataValue;
		return Integer.compare(val, other.val);
	}

	@Override
	protected boolean dataValueEquals(Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (o.getClass() != this.getClass())) {
			return false;
		}

		McIntegerDataValue idv = (McIntegerDataValue) o;

		if (idv.val == this.val) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected int dataValueHashCode() {
		return hash;
	}

	@Override
	protected String dataValueToString() {
		return Integer.toString(val);
	}

	// Serialization:

	private Object readResolve() {
		return isNull() ? NULL : this;
	}

	private Object writeReplace() {
		InS serializedValue = new InS(val);
		return isNull() ? NULL : serializedValue;
	}

	// Visitation methods:

	@Override
	public <R> R accept(MiDataValueVisitor<R> visitor) {
		return visitor.visitInteger(this);
	}

	@Override
	public <E extends Throwable> void acceptVoid(MiDataValueVoidVisitor<E> visitor) throws E {
		visitor.visitInteger(this);
	}

	@Override
	public void acceptVoid(MiDataValueVoidVisitorNoExn visitor) {
		visitor.visitInteger(this);
	}

}
