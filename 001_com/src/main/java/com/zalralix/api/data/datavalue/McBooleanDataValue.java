/*
 * Wraps a boolean using canonical instances: create only ever returns TRUE or FALSE, and
 * readResolve maps deserialized values back onto NULL, TRUE or FALSE, so equality can compare
 * identity. Ordering puts false before true, and the hash codes match those of java.lang.Boolean.
 * UNDEFINED holds false but is a separate instance from FALSE.
 */
package com.zalralix.api.data.datavalue;

import com.zalralix.api.data.type.McBooleanDataType;

import ser.BoS;

/**
 * This data value wraps a boolean value.
 */
public final class McBooleanDataValue extends McDataValue {
	private static final long serialVersionUID = 1L;
	/**
	 * UNDEFINED is declared before NULL because NULL's constructor reads its value.
	 */
	private final static McBooleanDataValue UNDEFINED = new McBooleanDataValue(false, false);
	public final static McBooleanDataValue NULL = new McBooleanDataValue(UNDEFINED, true);
	public final static McBooleanDataValue TRUE = new McBooleanDataValue(true, false);
	public final static McBooleanDataValue FALSE = new McBooleanDataValue(false, false);

	private final boolean value;

	private McBooleanDataValue(boolean value, boolean isNull) {
		super(isNull);
		this.value = value;
	}

	private McBooleanDataValue(McBooleanDataValue val, boolean isNull) {
		this(val.booleanValue(), isNull);
	}

	public static McBooleanDataValue create(boolean val) {
		// Never allocates; every caller shares one of the two constants, and the identity check in
		// dataValueEquals relies on this.
		return val ? TRUE : FALSE;
	}

	public static McBooleanDataValue getNull() {
		return NULL;
	}

	public static McBooleanDataValue undefined() {
		return UNDEFINED;
	}

	@Override
	protected McDataValue getUndefined() {
		return undefined();
	}

	public boolean booleanValue() {
		return this.value;
	}

	public Boolean BooleanValue() {
		return this.value;
	}

	@Override
	protected int doCompare(McDataValue otherDataValue) {
		McBooleanDataValue other = (McBooleanDataValue)otherDataValue;
		return Boolean.compare(this.value, other.value);
	}

	@Override
	protected String dataValueToString() {
		return Boolean.toString(this.value);
	}

	private static final int FALSE_HASH_CODE = 1237;
	/**
	 * 1231 and 1237 are the values java.lang.Boolean.hashCode returns for true and false.
	 */
	private static final int TRUE_HASH_CODE = 1231;

	@Override
	protected int dataValueHashCode() {
		return this.value ? TRUE_HASH_CODE : FALSE_HASH_CODE;
	}

	@Override
	public McBooleanDataType getType() {
		return McBooleanDataType.get();
	}

	/**
	 * Uses instance equality.
	 *
	 * @see com.zalralix.api.data.datavalue.McDataValue#dataValueEquals(java.lang.Object)
	 */
	@Override
	protected final boolean dataValueEquals(Object o) {
		return this == o;
	}

	@SuppressWarnings("unused")
	private Object readResolve() {
		// Deserialized copies are replaced by the matching constant, so identity equality still
		// holds after a round trip.
		return (this.isNull()) ? NULL : this.value ? TRUE : FALSE;
	}

	@SuppressWarnings("unused")
	private Object writeReplace() {
		final BoS serializedValue = new BoS(this.value);
		// A non-null value is written as a BoS holding the flag; a null value is written as the
		// NULL constant.
		return this.isNull() ? NULL : serializedValue;
	}

	@Override
	public <R> R accept(MiDataValueVisitor<R> visitor) {
		return visitor.visitBoolean(this);
	}

	@Override
	public <E extends Throwable> void acceptVoid(MiDataValueVoidVisitor<E> visitor) throws E {
		visitor.visitBoolean(this);
	}

	@Override
	public void acceptVoid(MiDataValueVoidVisitorNoExn visitor) {
		visitor.visitBoolean(this);
	}

}
