/*
 * Wraps an amount stored as a long count of hundredths, built either from a BigDecimal rounded to
 * two places or from a raw long, and turned back into a two-place BigDecimal for user and
 * expression strings. Equality, ordering and hashing all use that long alone. Shared NULL and
 * UNDEFINED instances stand for the null and default states. The serialization hooks swap in a
 * replacement object on write and fold null values back onto NULL on read.
 */
package com.zalralix.api.data.datavalue;

import com.zalralix.api.data.type.McAmountDataType;

import java.math.BigDecimal;
import java.math.RoundingMode;

import ser.AmS;

public final class McAmountDataValue extends McDataValue {
	private static final String AMOUNT_FUNC = "amount";
	private static final long serialVersionUID = 1L;
	private final static long UNDEF_VAL = 0;
	/**
	 * UNDEFINED must be initialised before NULL, because NULL's constructor copies UNDEFINED's
	 * value; swapping the two lines would fail during class initialisation.
	 */
	private static McAmountDataValue UNDEFINED = new McAmountDataValue(UNDEF_VAL, false);
	private static McAmountDataValue NULL = new McAmountDataValue(UNDEFINED, true);

	private static long getLongValue(BigDecimal value) {
		if(value == null) {
			return 0;
		}
		// Rounds half-up to two decimals and keeps the unscaled digits, so 12.345 becomes 12.35
		// and then 1235.
		return value.setScale(2, RoundingMode.HALF_UP).unscaledValue().longValue();
	}

	private final long val;
	private final int myHashCode;

	private McAmountDataValue(long value, boolean isNull) {
		super(isNull);
		this.val = value;
		// The hash is computed once, which is possible because val is final.
		this.myHashCode = Long.valueOf(value).hashCode();
	}

	private McAmountDataValue(McAmountDataValue val, boolean isNull) {
		this(val.longValue(), isNull);
	}

	public static McAmountDataValue create(BigDecimal value) {
		// A null BigDecimal gives a null-flagged value holding 0, not the shared NULL instance.
		return new McAmountDataValue(getLongValue(value), value == null);
	}

	public static McAmountDataValue create(long value) {
		return new McAmountDataValue(value, false);
	}



	public static McAmountDataValue getNull() {
		return NULL;
	}
	@Override
	protected McDataValue getUndefined() {
		return UNDEFINED;
	}
	@Override
	public McAmountDataType getType() {
		return McAmountDataType.get();
	}

	public long longValue() {
		return this.val;
	}


	@Override
	protected int doCompare(McDataValue otherDataValue) {
		McAmountDataValue other = (McAmountDataValue)otherDataValue;
		return Long.compare(this.val, other.val);
	}
	@Override
	protected boolean dataValueEquals(Object o) {
		if (this == o) return true;
		if (o == null || o.getClass() != this.getClass()) return false;
		McAmountDataValue dv = (McAmountDataValue)(o);

		if(dv.val == this.val) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected int dataValueHashCode() {
		return this.myHashCode;
	}

	@Override
	protected String dataValueToString() {
		return Long.toString(val);
	}

	@SuppressWarnings("unused")
	private Object readResolve() {
		// After deserialization, null values collapse onto the shared NULL instance.
		return (this.isNull()) ? NULL : this;
	}

	@SuppressWarnings("unused")
	private Object writeReplace() {
		final AmS serializedValue = new AmS(this.val);
		return this.isNull() ? NULL : serializedValue;
	}

	@Override
	public <R> R accept(MiDataValueVisitor<R> visitor) {
		return visitor.visitAmount(this);
	}

	@Override
	public <E extends Throwable> void acceptVoid(MiDataValueVoidVisitor<E> visitor) throws E {
		visitor.visitAmount(this);
	}

	@Override
	public void acceptVoid(MiDataValueVoidVisitorNoExn visitor) {
		visitor.visitAmount(this);
	}


	public BigDecimal bigDecimalValue() {
		BigDecimal cents = new BigDecimal(this.longValue());
		// Reverses the scaling done in getLongValue: 1235 becomes 12.35, which asExprString then
		// renders as amount(12.35).
		return cents.scaleByPowerOfTen(-2);
	}

	private String asString() {
		return this.bigDecimalValue().toPlainString();
	}

	@Override
	public String asUserString() {
		return this.asString();
	}

	@Override
	public String asExprString() {
		final StringBuilder sb = new StringBuilder(AMOUNT_FUNC);
		sb.append(LP).append(this.asString()).append(RP);
		return sb.toString();
	}
}
