/*
 * Static helpers that convert between time data values, GregorianCalendar objects and HH:mm:ss
 * strings, and that read and compare times. asTime guards every reading method by rejecting other
 * kinds of data value. Calendars built here are pinned to 1 January 1970 by resetDate, so only the
 * clock fields carry meaning. The null time instead maps to the calendar of McDate's null date at
 * midnight, and val(GregorianCalendar) returns the null time for midnight on a date that
 * McDate.val reports as null.
 */
package com.zalralix.api.data.toolkit;

import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataMapDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.data.datavalue.MiDataValueVisitor;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.NoSuchElementException;

public final class McTime {

	private McTime() {
	}

	public static GregorianCalendar of(McDataValue value) {
		return asCalendar(asTime(value));
	}

	/**
	 * The null time has no clock fields, so asking it for hours throws rather than returning a
	 * number; minutes and seconds behave the same way.
	 */
	public static int hours(McDataValue value) {
		McTimeDataValue tdv = asTime(value);
		if(tdv.isNull()) {
			throw new IllegalArgumentException("Hours cannot be obtained from a null time");
		}
		return tdv.getHours();
	}

	public static int minutes(McDataValue value) {
		McTimeDataValue tdv = asTime(value);
		if(tdv.isNull()) {
			throw new IllegalArgumentException("Minutes cannot be obtained from a null time");
		}
		return tdv.getMinutes();
	}

	public static int seconds(McDataValue value) {
		McTimeDataValue tdv = asTime(value);
		if(tdv.isNull()) {
			throw new IllegalArgumentException("Seconds cannot be obtained from a null time");
		}
		return tdv.getSeconds();
	}

	public static boolean isNull(McDataValue value) {
		return asTime(value).isNull();
	}

	/**
	 * Counts as null only at exactly 00:00:00 on a date that McDate.isNull accepts; milliseconds
	 * are not checked.
	 */
	public static boolean isNull(GregorianCalendar date) {
		int hour = date.get(Calendar.HOUR_OF_DAY);
		int minute = date.get(Calendar.MINUTE);
		int second = date.get(Calendar.SECOND);

		if((hour == 0) && (minute == 0) && (second == 0) && McDate.isNull(date)) {
			return true;
		}

		return false;
	}

	public static McTimeDataValue nullTime() {
		return McTimeDataValue.getNull();
	}

	/**
	 * Takes the current clock time and moves it onto 1970-01-01 before converting, so only hours,
	 * minutes and seconds carry over.
	 */
	public static McTimeDataValue now() {
		GregorianCalendar now = new GregorianCalendar(Locale.US);
		return val(resetDate(now));
	}

	public static GregorianCalendar gregorianNullTime() {
		return of(nullTime());
	}

	/**
	 * HOUR runs from 0 to 11, so the PM flag adds 12. 3 PM reads as HOUR 3 and becomes 15, and
	 * noon reads as 0 and becomes 12.
	 */
	public static McTimeDataValue val(GregorianCalendar value) {
		if(value == null) {
			throw new IllegalArgumentException("null is not a valid time");
		}
		int hours = value.get(Calendar.HOUR);
		int minutes = value.get(Calendar.MINUTE);
		int seconds = value.get(Calendar.SECOND);
		if(value.get(Calendar.AM_PM) == Calendar.PM) {
			hours += 12;
		}
		if(McDate.val(value).isNull() && (hours == 0) && (minutes == 0) && (seconds == 0)) {
			return nullTime();
		}
		return McTimeDataValue.create(hours, minutes, seconds);
	}

	public static McTimeDataValue val(McDataValue value) {
		return asTime(value);
	}

	/**
	 * Each part is range-checked before creation, so 24:00:00 or 12:60:00 throws with the message
	 * built by notAValidTimeString.
	 */
	public static McTimeDataValue val(int hours, int minutes, int seconds) {
		if(!((hours >= 0) && (hours <= 23) && (minutes >= 0) && (minutes <= 59) && (seconds >= 0) && (seconds <= 59))) {
			throw new IllegalArgumentException(notAValidTimeString(hours, minutes, seconds));
		}
		return McTimeDataValue.create(hours, minutes, seconds);
	}

	private static final String notAValidTimeString(int hours, int minutes, int seconds) {
		return new StringBuilder().append("Not a valid time (h:m:s): ").append(hours).append(":").append(minutes).append(":").append(seconds).toString();
	}

	/**
	 * With lenient mode off, a value such as 25:00:00 fails to parse, and the ParseException is
	 * rethrown wrapped in an IllegalArgumentException. The parsed Date is then converted through
	 * val(GregorianCalendar), which decides whether midnight becomes the null time.
	 */
	public static McTimeDataValue val(String valueString) {
		if(valueString == null) {
			throw new IllegalArgumentException("null is not a valid time string");
		}
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
		format.setLenient(false);

		Date d;
		try {
			d = format.parse(valueString);
		} catch(ParseException e) {
			throw new IllegalArgumentException(e);
		}
		GregorianCalendar cal = new GregorianCalendar(Locale.US);
		cal.setTime(d);
		return val(cal);
	}

	/**
	 * A missing field throws NoSuchElementException; a non-time value throws
	 * IllegalArgumentException from asTime.
	 */
	public static McTimeDataValue val(MiDataValueMap valueMap, MiKey fieldName) {
		MiOpt<McDataValue> value = valueMap.getOptTS(fieldName);
		if(value.isDefined()) {
			return asTime(value.get());
		} else {
			throw new NoSuchElementException("The field '" + fieldName.asString() + "' does not exist.");
		}
	}

	public static McTimeDataValue val(MiDataValueMap valueMap, String fieldName) {
		return val(valueMap, McKey.key(fieldName));
	}

	/**
	 * Two null times are equal, and a null time sorts before any other. Otherwise the result is
	 * the difference in the first field that differs, not just -1 or 1: 10:05:00 against 10:02:30
	 * gives 3 from the minutes.
	 */
	public static int compare(McDataValue val1, McDataValue val2) {
		McTimeDataValue tdv1 = asTime(val1);
		McTimeDataValue tdv2 = asTime(val2);

		if(tdv1.isNull() && tdv2.isNull()) {
			return 0;
		}

		if(tdv1.isNull()) {
			return -1;
		}
		if(tdv2.isNull()) {
			return 1;
		}

		if(tdv1.getHours() == tdv2.getHours()) {
			if(tdv1.getMinutes() == tdv2.getMinutes()) {
				return tdv1.getSeconds() - tdv2.getSeconds();
			} else {
				return tdv1.getMinutes() - tdv2.getMinutes();
			}
		} else {
			return tdv1.getHours() - tdv2.getHours();
		}
	}

	/**
	 * The null check comes first because accept cannot be called on null; only visitTime returns.
	 */
	private static McTimeDataValue asTime(McDataValue value) {
		if(value == null) { throw new IllegalArgumentException("null value is illegal."); }
		return value.accept(new MiDataValueVisitor<McTimeDataValue>() {
			@Override
			public McTimeDataValue visitAmount(McAmountDataValue value) {
				throw new IllegalArgumentException("Argument of type amount, expected time");
			}

			@Override
			public McTimeDataValue visitInteger(McIntegerDataValue value) {
				throw new IllegalArgumentException("Argument of type integer, expected time");
			}

			@Override
			public McTimeDataValue visitBoolean(McBooleanDataValue value) {
				throw new IllegalArgumentException("Argument of type boolean, expected time");
			}

			@Override
			public McTimeDataValue visitReal(McRealDataValue value) {
				throw new IllegalArgumentException("Argument of type real, expected time");
			}

			@Override
			public McTimeDataValue visitString(McStringDataValue value) {
				throw new IllegalArgumentException("Argument of type string, expected time");
			}

			@Override
			public McTimeDataValue visitDate(McDateDataValue value) {
				throw new IllegalArgumentException("Argument of type date, expected time");
			}

			@Override
			public McTimeDataValue visitPopup(McPopupDataValue value) {
				throw new IllegalArgumentException("Argument of type popup, expected time");
			}

			@Override
			public McTimeDataValue visitDataMap(McDataMapDataValue dataMapValue) {
				throw new IllegalArgumentException("Argument of type data map, expected time");
			}

			@Override
			public McTimeDataValue visitTime(McTimeDataValue value) {
				return value;
			}
		});
	}

	/**
	 * Starts from a calendar dated 1970-01-01 and sets the clock fields with milliseconds cleared.
	 * For the null time it switches to the calendar of McDate's null date and sets it to 00:00:00
	 * instead.
	 */
	private static GregorianCalendar asCalendar(McTimeDataValue value) {
		GregorianCalendar cal = new GregorianCalendar(Locale.US);
		resetDate(cal);
		int hour = value.getHours();
		int minute = value.getMinutes();
		int second = value.getSeconds();

		if(value.isNull()) {
			hour = 0;
			minute = 0;
			second = 0;
			cal = McDate.of(McDate.nullDate());
		}

		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, second);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	/**
	 * Changes the given calendar in place, setting only year, month and day, so its time of day is
	 * kept; it returns the same object.
	 */
	private static GregorianCalendar resetDate(GregorianCalendar cal) {
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, Calendar.JANUARY);
		cal.set(Calendar.YEAR, 1970);
		return cal;
	}
}
