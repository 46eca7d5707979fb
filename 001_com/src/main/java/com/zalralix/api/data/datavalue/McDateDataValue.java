/*
 * Holds a date as separate year, month and day ints, with no range checks. create maps the all -1
 * triple to the shared NULL, while UNDEFINED keeps that same triple as a non-null default.
 * Ordering compares year, then month, then day; equality compares all three fields, and the hash
 * is computed once in the constructor. Null values print as NullDate in user and expression
 * strings. Serialization writes a DaS built from the three fields and reads null values back as
 * NULL.
 */
package com.zalralix.api.data.datavalue;

import com.zalralix.api.data.type.McDateDataType;

import ser.DaS;

public final class McDateDataValue extends McDataValue {
	private static final long serialVersionUID = 1L;

	private static final String DATE_FUNC = "date";
	private static final String NULLDATE = "NullDate";

	/**
	 * Declared before NULL because NULL's constructor copies UNDEFINED's fields.
	 */
	private static McDateDataValue UNDEFINED = new McDateDataValue(-1, -1, -1, false);
	private static McDateDataValue NULL = new McDateDataValue(UNDEFINED, true);

	private final int year;
	private final int month;
	private final int day;

	private final int hash;

	public static McDateDataValue create(int aYear, int aMonth, int aDay) {
		// Only the exact triple (-1, -1, -1) maps to NULL; a triple with only some fields set to
		// -1 becomes an ordinary value.
		if(aYear == -1 && aMonth == -1 && aDay == -1) {
			return getNull();
		}
		return new McDateDataValue(aYear, aMonth, aDay, false);
	}

	public static McDateDataValue getNull() {
		return NULL;
	}

	public static McDateDataValue undefined() {
		return UNDEFINED;
	}

	@Override
	protected McDataValue getUndefined() {
		return undefined();
	}

	private McDateDataValue(int aYear, int aMonth, int aDay, boolean isNull) {
		super(isNull);
		this.year = aYear;
		this.month = aMonth;
		this.day = aDay;

		// The hash folds the three fields as ((17*37 + year)*37 + month)*37 + day and is cached,
		// since the fields are final.
		int result = HASH_BASEVALUE;
		result = HASH_MULTIPLIER * result + this.year;
		result = HASH_MULTIPLIER * result + this.month;
		result = HASH_MULTIPLIER * result + this.day;
		this.hash = result;
	}

	private McDateDataValue(McDateDataValue val, boolean isNull) {
		this(val.getYear(), val.getMonth(), val.getDay(), isNull);
	}

	@Override
	public McDateDataType getType() {
		return McDateDataType.get();
	}

	public int getYear() {
		return this.year;
	}

	public int getMonth() {
		return this.month;
	}

	public int getDay() {
		return this.day;
	}

	@Override
	protected int doCompare(McDataValue otherDataValue) {
		McDateDataValue other = (McDateDataValue)otherDataValue;
		// Year decides first; month is checked only when the years tie, and day only when the
		// months also tie, so a later year wins whatever its month.
		int yearComparison = Integer.compare(this.year, other.year);
		if(yearComparison == 0) {
			int monthComparison = Integer.compare(this.month, other.month);
			if(monthComparison == 0) {
				return Integer.compare(this.day, other.day);
			} else {
				return monthComparison;
			}
		} else {
			return yearComparison;
		}
	}

	@Override
	protected boolean dataValueEquals(Object o) {
		if(this == o) {
			return true;
		}
		if(o == null || o.getClass() != this.getClass()) {
			return false;
		}
		McDateDataValue ddv = (McDateDataValue)o;
		if(this.year == ddv.year && this.month == ddv.month && this.day == ddv.day) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected int dataValueHashCode() {
		return this.hash;
	}

	@Override
	protected String dataValueToString() {
		// No padding is applied here, so a month of 5 stays 5, unlike in asUserString and
		// asExprString.
		return this.year + DASH + this.month + DASH + this.day;
	}

	@SuppressWarnings("unused")
	private Object readResolve() {
		// Deserialized null values collapse onto the shared NULL instance.
		return (this.isNull()) ? NULL : this;
	}

	@SuppressWarnings("unused")
	private Object writeReplace() {
		final DaS serializedValue = new DaS(this.year, this.month, this.day);
		return this.isNull() ? NULL : serializedValue;
	}

	@Override
	public <R> R accept(MiDataValueVisitor<R> visitor) {
		return visitor.visitDate(this);
	}

	@Override
	public <E extends Throwable> void acceptVoid(MiDataValueVoidVisitor<E> visitor) throws E {
		visitor.visitDate(this);
	}

	@Override
	public void acceptVoid(MiDataValueVoidVisitorNoExn visitor) {
		visitor.visitDate(this);
	}

	/* -------- Methods for Converting to a String -------------------------------------*/

	@Override
	public String asExprString() {
		if(this.isNull()) {
			return NULLDATE;
		}
		final StringBuilder sb = new StringBuilder(DATE_FUNC);
		// min2Digits pads each field to at least two digits, so a month of 5 appears as 05, while
		// a four-digit year is unchanged; the result has the form date(year,month,day).
		sb.append(LP)
		.append(min2Digits(this.year)).append(COMMA)
		.append(min2Digits(this.month)).append(COMMA)
		.append(min2Digits(this.day))
		.append(RP);
		return sb.toString();
	}

	@Override
	public String asUserString() {
		if(this.isNull()) {
			return NULLDATE;
		}
		final StringBuilder sb = new StringBuilder();
		sb.append(min2Digits(this.year))
		.append(DASH)
		.append(min2Digits(this.month))
		.append(DASH)
		.append(min2Digits(this.day));
		return sb.toString();
	}

}
