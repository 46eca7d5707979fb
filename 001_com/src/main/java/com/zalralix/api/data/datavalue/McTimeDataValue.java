/*
 * Immutable time-of-day value holding hours, minutes and seconds, with a hash precomputed in the
 * constructor. The all -1 triple marks null: create returns the shared NULL instance for it, and
 * UNDEFINED is built through create, so it is that same object. Ordering compares hours, then
 * minutes, then seconds; equality compares all three fields. Serialization replaces non-null
 * values with a TiS of the three fields and maps null back to NULL on reading.
 */
package com.zalralix.api.data.datavalue;

import com.zalralix.api.data.type.McTimeDataType;

import ser.TiS;

public final class McTimeDataValue extends McDataValue {

	// time-function name
	private final static String TIME_FUNC = "time";

	private static final long serialVersionUID = 1L;

	private static final String NULLTIME = "NullTime";

	public static McTimeDataValue getNull() {
		return NULL;
	}

	public static McTimeDataValue undefined() {
		return UNDEFINED;
	}

	@Override
	protected McDataValue getUndefined() {
		return undefined();
	}

	// most used time
	private static McTimeDataValue NULL = new McTimeDataValue(-1, -1, -1, true);
	/**
	 * NULL must be initialized before this line: create(-1, -1, -1) returns it, so UNDEFINED and
	 * NULL are the same object.
	 */
	private static McTimeDataValue UNDEFINED = create(-1, -1, -1);

	public static McTimeDataValue create(final int hrs, final int mins, final int secs) {
		if (hrs == -1 && mins == -1 && secs == -1) {
			return getNull();
		} else {
			return new McTimeDataValue(hrs, mins, secs, false);
		}
	}

	private final int hours;
	private final int minutes;
	private final int seconds;
	private final int hash;

	private McTimeDataValue(final int hrs, final int mins, final int secs, final boolean isNull) {
		super(isNull);
		this.hours = hrs;
		this.minutes = mins;
		this.seconds = secs;
		// Folds hours, minutes and seconds in that order with the inherited base and multiplier,
		// over the same three fields that dataValueEquals compares.
		int result = HASH_BASEVALUE;
		result = HASH_MULTIPLIER * result + hours;
		result = HASH_MULTIPLIER * result + minutes;
		result = HASH_MULTIPLIER * result + seconds;
		this.hash = result;
	}

	@Override
	public McTimeDataType getType() {
		return McTimeDataType.get();
	}

	public int getHours() {
		return hours;
	}

	public int getMinutes() {
		return minutes;
	}

	public int getSeconds() {
		return seconds;
	}

	@Override
	public int compareTo(final McDataValue dv) {
		// The cast throws ClassCastException for a non-time value. Example: 10:05:00 against
		// 10:04:59 ties on hours, the minutes decide, and the result is 1.
		final McTimeDataValue o = McTimeDataValue.class.cast(dv);
		if (hours < o.hours) {
			return -1;
		} else if (hours > o.hours) {
			return 1;
		}
		if (minutes < o.minutes) {
			return -1;
		} else if (minutes > o.minutes) {
			return 1;
		}
		if (seconds < o.seconds) {
			return -1;
		} else if (seconds > o.seconds) {
			return 1;
		}
		return 0;
	}

	@Override
	protected int doCompare(final McDataValue otherDataValue) {
		final McTimeDataValue other = (McTimeDataValue)otherDataValue;
		// Same field order as compareTo, expressed through Integer.compare.
		final int hoursComparison = Integer.compare(hours, other.hours);
		if (hoursComparison != 0) {
			return hoursComparison;
		}
		final int minutesComparison = Integer.compare(minutes, other.minutes);
		if (minutesComparison != 0) {
			return minutesComparison;
		}
		return Integer.compare(seconds, other.seconds);
	}

	@Override
	protected boolean dataValueEquals(final Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof McTimeDataValue)) {
			return false;
		}
		final McTimeDataValue ot = (McTimeDataValue)o;
		return hours == ot.hours && minutes == ot.minutes && seconds == ot.seconds;
	}

	@Override
	protected int dataValueHashCode() {
		return hash;
	}

	@Override
	protected String dataValueToString() {
		return hours + ":" + minutes + ":" + seconds;
	}

	// custom serialization methods follow:
	private Object readResolve() {
		// Maps a deserialized null instance back to the shared NULL singleton.
		return isNull() ? NULL : this;
	}

	private Object writeReplace() {
		final TiS serializedValue = new TiS(hours, minutes, seconds);
		// Null values are written as the NULL singleton; others as a TiS of the three fields.
		return isNull() ? NULL : serializedValue;
	}

	// for visitors
	@Override
	public <R> R accept(final MiDataValueVisitor<R> visitor) {
		return visitor.visitTime(this);
	}

	@Override
	public <E extends Throwable> void acceptVoid(final MiDataValueVoidVisitor<E> visitor) throws E {
		visitor.visitTime(this);
	}

	@Override
	public void acceptVoid(final MiDataValueVoidVisitorNoExn visitor) {
		visitor.visitTime(this);
	}

	@Override
	public String asExprString() {
		if (isNull()) {
			// Null yields the NULLTIME marker rather than time(-1,-1,-1).
			return NULLTIME;
		}
		// Builds time(h,m,s), passing each part through min2Digits.
		final StringBuilder sb = new StringBuilder(TIME_FUNC);
		sb.append("(").
				append(min2Digits(hours)).append(",").
				append(min2Digits(minutes)).append(",").
				append(min2Digits(seconds)).append(")");
		return sb.toString();
	}

	@Override
	public String asUserString() {
		if (isNull()) {
			return NULLTIME;
		}
		final StringBuilder sb = new StringBuilder();
		sb.append(min2Digits(hours)).append(":").append(min2Digits(minutes)).append(":").append(min2Digits(seconds));
		return sb.toString();
	}

}
