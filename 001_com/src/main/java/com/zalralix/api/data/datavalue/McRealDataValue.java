/*
 * Holds a REAL value as a BigDecimal with trailing zeros stripped, so 1.50 and 1.5 are stored
 * alike. Ordering and equality use BigDecimal.compareTo. The shared UNDEFINED is zero, the shared
 * NULL is a null-flagged zero, and deserialization maps null values back to NULL.
 */
package com.zalralix.api.data.datavalue;

import com.zalralix.api.data.type.McRealDataType;

import java.math.BigDecimal;

import ser.ReS;

/**
 *
 * Immutable representation of value of REAL type
 * The underlying class representing the actual value in the "value" variable here is immutable
 *
 */

final public class McRealDataValue extends McDataValue {
	private static final long serialVersionUID = 1L;

	/**
	 * UNDEFINED has to be initialized before NULL, because NULL copies its value.
	 */
	private static McRealDataValue UNDEFINED = new McRealDataValue(BigDecimal.ZERO, false);
	private static McRealDataValue NULL = new McRealDataValue(UNDEFINED, true);

	private final BigDecimal value;

	public static McRealDataValue create(double val) {
		// BigDecimal.valueOf uses the double's shortest string form, so 0.1 becomes 0.1 rather
		// than its full binary expansion.
		return new McRealDataValue(BigDecimal.valueOf(val), false);
	}

	public static McRealDataValue create(String val) {
		return new McRealDataValue(new BigDecimal(val), false);
	}

	public static McRealDataValue create(BigDecimal val) {
		return new McRealDataValue(val, false);
	}

	public static McRealDataValue getNull() {
		return NULL;
	}

	public static McRealDataValue undefined() {
		return UNDEFINED;
	}

	@Override
	protected McDataValue getUndefined() {
		return undefined();
	}

	private McRealDataValue(BigDecimal val, boolean isNull) {
		super(isNull);
		// Stripping gives equal numbers one representation; for example, 2.00 and 2.0 both become
		// 2. This keeps the hash consistent with compareTo-based equality.
		value = val.stripTrailingZeros();
	}

	private McRealDataValue(McRealDataValue val, boolean isNull) {
		this(val.decimalValue(), isNull);
	}

	@Override
	public McRealDataType getType() {
		return McRealDataType.get();
	}

	public BigDecimal decimalValue() {
		return value;
	}

	@Override
	protected int doCompare(McDataValue otherDataValue) {
		final McRealDataValue other = (McRealDataValue)otherDataValue;
		return this.value.compareTo(other.value);
	}

	@Override
	protected boolean dataValueEquals(Object o) {
		if(this == o) {
			return true;
		}
		if(o == null || o.getClass() != getClass()) {
			return false;
		}
		final McRealDataValue rdv = (McRealDataValue)o;
		// compareTo ignores scale, so values that are numerically equal are equal.
		if(compareTo(rdv) != 0) {
			return false;
		}
		return true;
	}

	@Override
	protected int dataValueHashCode() {
		return value.hashCode();
	}

	@Override
	protected String dataValueToString() {
		return value.toString();
	}

	private Object readResolve() {
		// Null values read back become the shared NULL instance.
		return isNull() ? NULL : this;
	}

	private Object writeReplace() {
		// Non-null values are written as a ReS built from the decimal's string form.
		final ReS serializedValue = new ReS(this.value.toString());
		return isNull() ? NULL : serializedValue;
	}

	@Override
	public <R> R accept(MiDataValueVisitor<R> visitor) {
		return visitor.visitReal(this);
	}

	@Override
	public <E extends Throwable> void acceptVoid(MiDataValueVoidVisitor<E> visitor) throws E {
		visitor.visitReal(this);
	}

	@Override
	public void acceptVoid(MiDataValueVoidVisitorNoExn visitor) {
		visitor.visitReal(this);
	}

	@Override
	public String asExprString() {
		// toPlainString avoids exponent notation: a stripped 100 is held as 1E+2 but printed as
		// 100.
		return this.value.toPlainString();
	}
}
