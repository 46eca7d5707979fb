package com.zalralix.api.data.datavalue;

import com.zalralix.api.data.type.MiDataType;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.MiLogTag;
import com.zalralix.util.errorhandling.MiUserTag;

import java.io.Serializable;

/**
 * McDataValue is the base class for a value which can be assigned to (almost) all data controls in the type hierarchy.
 * <br>It has a corresponding data Type(eg: Boolean or String)
 * <br>It also has (almost) all the methods of <code>java.lang.Object</code> - equals, hashCode, toString
 * <br>and it has two flavors of String conversion: asLogString, and asUserString
 */
public abstract class McDataValue implements Serializable, Comparable<McDataValue>, MiUserTag, MiLogTag {
	private static final long serialVersionUID = 1L;
	protected final static String LP = "(";
	protected final static String RP = ")";
	protected final static String COMMA = ",";
	protected final static String BS = "\\";
	protected final static String PLING = "'";

	protected final static String COLON = ":";
	protected final static String DASH = "-";
	private final static String O2D = "%02d";

	private static final int LESS_THAN = -1;
	private static final int EQUAL = 0;
	private static final int GREATER_THAN = 1;

	protected static final int HASH_BASEVALUE = 17;
	protected static final int HASH_MULTIPLIER = 37;

	/**
	* a DataValue can (eg) be a McIntegerDataValue with the value 3, or ( alternately) be in a
	* a McIntegerDataValue that is isNull
	* ie: NULL
	*/
	protected final boolean isNull;

	protected McDataValue(boolean isNull) {
		this.isNull = isNull;
	}

	/**
	 * Each data value class must implement a custom undefined singleton instance.
	 */
	protected abstract McDataValue getUndefined();

	/**
	 * Checks if this data value is of the contained null type, or if it represents the default value for that McDataType.
	 *
	 * @return true if and only if either of the two above cases are true for this McDataValue.
	 */
	public boolean isUndefined() {
		// True for null values and for values equal to the type's undefined singleton. Subclass
		// equality may ignore isNull, so the two cases can overlap.
		return isNull() || isDefaultValue();
	}

	/**
	 * Checks if this data value represents the default value.
	 *
	 * @return true if and only if this equals the undefined value of its McDataType.
	 */
	public boolean isDefaultValue() {
		// Uses the subclass's own equality. For identity-based types, only the undefined singleton
		// itself is default.
		return equalsTS(getUndefined());
	}


	public abstract MiDataType getType();

	public String getAsString() {
		return dataValueToString();
	}

	/**
	* equals must be implemented by the subclasses
	*/
	protected abstract boolean dataValueEquals(final Object anObject);

	/**
	* hashCode must be implemented by the subclasses
	*/
	protected abstract int dataValueHashCode();

	protected abstract String dataValueToString();


	// ------------------------------------------------
	protected String min2Digits(int val) {
		// Pads to at least two digits: 5 gives "05", 2024 stays "2024", and -1 gives "-1".
		return String.format(O2D, val);
	}

	/**
	* Whether this data value represents NULL.
	*/
	public boolean isNull() {
		return this.isNull;
	}


	// ------------------------------------------------


	@Override
	public int compareTo(McDataValue otherDataValue) {
		// Both operands must be non-null objects of the same type. Null values sort before all
		// others, so doCompare only ever sees two non-null values and may cast.
		McAssert.assertNotNull(otherDataValue, "Cannot compare {} with null", this);
		McAssert.assertSameType(this, otherDataValue, "Cannot compare data value of type {} with type {}", this.getType(), otherDataValue.getType());
		// Null is first, ie: "smaller"
		if(this.isNull() && otherDataValue.isNull()) {
			return EQUAL;
		}
		if(this.isNull()) {
			return LESS_THAN;
		}
		if(otherDataValue.isNull()) {
			return GREATER_THAN;
		}

		return doCompare(otherDataValue);
	}

	protected abstract int doCompare(McDataValue otherDataValue);

	/**
	 * @deprecated Use {@link #equalsTS(McDataValue)}.
	 */
	@Deprecated
	@Override
	public final boolean equals(final Object o) {
		return dataValueEquals(o);
	}

	public final boolean equalsTS(McDataValue dv) {
		return equals(dv);
	}

	@Override
	public final int hashCode() {
		return dataValueHashCode();
	}

	/**
	 * @see com.zalralix.util.errorhandling.MiUserTag
	 */
	public String asUserString() {
		return dataValueToString();
	}

	/**
	 * @see com.zalralix.util.errorhandling.MiLogTag
	 */
	public String asLogString() {
		return asUserString();
	}

	@Override
	public final String toString() {
		String value = this.isNull() ? "NULL" : dataValueToString();
		// Null values show "NULL" in the parentheses whatever their stored payload is.
		return getType() + LP + value + RP;
	}

	public abstract <R> R accept(MiDataValueVisitor<R> visitor);

	public abstract <E extends Throwable> void acceptVoid(MiDataValueVoidVisitor<E> visitor) throws E;

	public abstract void acceptVoid(MiDataValueVoidVisitorNoExn visitor);

	public String asExprString() {
		return dataValueToString();
	}

	/**
	 * Wraps a plain Java value in the matching data value.
	 */
	public static McDataValue forValue(Object value) {
		// Checks run in this order. An existing data value is returned unchanged.
		if (value instanceof McDataValue) {
			return (McDataValue)value;
		}
		if (value instanceof Integer) {
			return integer((Integer)value);
		}
		if (value instanceof Double) {
			return real((Double)value);
		}
		if (value instanceof Long) {
			// Allow createing an amount from a long
			return amount((Long)value);
		}
		if (value instanceof Boolean) {
			return bool((Boolean)value);
		}
		if (value instanceof String) {
			return string((String)value);
		}
		// A null argument matches no case and throws NullPointerException here, not
		// IllegalArgumentException.
		throw new IllegalArgumentException("Cannot create McDataValue from '" + value.getClass().getSimpleName() + "': " + value);
	}

	// ------------------------------------------------

	/*
		Static Factory methods
	 */
	public static McIntegerDataValue integer(int value) {
		return McIntegerDataValue.create(value);
	}

	public static McRealDataValue real(double val) {
		return McRealDataValue.create(val);
	}

	public static McAmountDataValue amount(long value) {
		return McAmountDataValue.create(value);
	}

	public static McStringDataValue string(String val) {
		return McStringDataValue.createUnlimited(val);
	}

	public static McBooleanDataValue bool(boolean val) {
		return McBooleanDataValue.create(val);
	}

	public static McDateDataValue date(int aYear, int aMonth, int aDay) {
		return McDateDataValue.create(aYear, aMonth, aDay);
	}

	public static McTimeDataValue time(int hrs, int mins, int secs) {
		return McTimeDataValue.create(hrs, mins, secs);
	}

}
