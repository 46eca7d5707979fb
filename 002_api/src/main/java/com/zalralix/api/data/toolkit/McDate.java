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

/**
 * This class is a toolkit for working with date data values. It allows to convert between {@link McDataValue}s and
 * GregorianCalendars, int, and String types and performs calculations directly on data value objects.
 *
 * @see McDataValue
 */
public final class McDate {

	/**
	 * No dates earlier than this is allowed in zalralix...
	 */
	private static final int EARLIEST_ZALRALIX_YEAR = 1800;

	private McDate() {}

	/**
	 * The null date maps to a calendar on 1 January of year 1, with the time fields zeroed.
	 */
	public static GregorianCalendar of(final McDataValue value) {
		return McDate.asCalendar(McDate.asDate(value));
	}

	/**
	 * Throws for the null date, so check isNull first when a value may be empty.
	 */
	public static int year(final McDataValue value) {
		McDateDataValue ddv = McDate.asDate(value);
		if (ddv.isNull()) {
			throw new IllegalArgumentException("Year cannot be obtained from a null date");
		}
		return ddv.getYear();
	}

	public static int month(final McDataValue value) {
		McDateDataValue ddv = McDate.asDate(value);
		if (ddv.isNull()) {
			throw new IllegalArgumentException("Month cannot be obtained from a null date");
		}
		return ddv.getMonth(); // Note: month value starts at 1 and not 0!
	}

	public static int day(final McDataValue value) {
		McDateDataValue ddv = McDate.asDate(value);
		if (ddv.isNull()) {
			throw new IllegalArgumentException("Day cannot be obtained from a null date");
		}
		return ddv.getDay();
	}

	public static boolean isNull(final McDataValue value) {
		return McDate.asDate(value).isNull();
	}

	/**
	 * Matches val(GregorianCalendar): any year below 1800 counts as the null date, including the
	 * calendar from gregorianNullDate. A null calendar throws NullPointerException.
	 */
	public static boolean isNull(final GregorianCalendar date) {
		int year = date.get(Calendar.YEAR);
		// Years before the earliest allowed year count as the null date
		if (year < McDate.EARLIEST_ZALRALIX_YEAR) {
			return true;
		}
		return false;
	}

	/**
	 * Returns what the application treats as NullDate.
	 *
	 * @return McDateDataValue representing null date.
	 */
	public static McDateDataValue nullDate() {
		return McDateDataValue.getNull();
	}

	/**
	 * Returns a McDateDataValue representing the current date, without any time information.
	 *
	 * @return Todays date.
	 */
	public static McDateDataValue today() {
		// Uses the default time zone, so the day depends on the machine. The time fields are
		// zeroed.
		GregorianCalendar now = new GregorianCalendar();
		return McDate.val(McDate.resetTime(now));
	}

	/**
	 * Returns a GregorianCalendar representing the nulldate in Zalralix, which is set to 0001/01/01.
	 *
	 * @return calendar representing the null date.
	 */
	public static GregorianCalendar gregorianNullDate() {
		// Returns a new mutable calendar on every call.
		return McDate.of(McDate.nullDate());
	}

	public static McDateDataValue val(final McDataValue value) {
		return McDate.asDate(value);
	}

	/**
	 * Returns a McDateDataValue instance that represents the {@link GregorianCalendar} <code>value</code>.
	 *
	 * @param value
	 *            Non-null calendar instance.
	 * @return Equivalent <code>McDateDataValue</code> instance.
	 */
	public static McDateDataValue val(final GregorianCalendar value) {
		// Years below 1800 become the null date rather than an error. Day and month are taken as
		// the calendar has already normalised them.
		if (value == null) {
			throw new IllegalArgumentException("null is not a valid date");
		}
		int year = value.get(Calendar.YEAR);
		int month = value.get(Calendar.MONTH) + 1; // calendar months start at 0, we need it to start at 1
		int day = value.get(Calendar.DAY_OF_MONTH);
		if (year < McDate.EARLIEST_ZALRALIX_YEAR) {
			return McDate.nullDate();
		}
		if (month > 12) {
			throw new IllegalArgumentException("Date cannot be represented");
		}
		return McDateDataValue.create(year, month, day);
	}

	/**
	 * Returns a McDateDataValue instance that represents the date specified by <code>year</code>, <code>month</code>
	 * and <code>day</code>.
	 *
	 * @param year
	 *            From 0 to 2147483647.
	 * @param month
	 *            From 1 to 12.
	 * @param day
	 *            From 1 to 31.
	 * @return McDateDataValue instance that represents <code>year</code>, <code>month</code> and <code>day</code>.
	 * @exception IllegalArgumentException
	 *                <code>year</code>, <code>month</code> or <code>day</code> is illegal or <code>year-month-day</code>
	 *                doesn't represent a <code>java.util.GregorianCalendar</code> object.
	 */
	public static McDateDataValue val(final int year, final int month, final int day) {
		// Unlike val(GregorianCalendar), a year below 1800 is kept and not turned into the null
		// date.
		if (day <= 0 || day > 31 || month <= 0 || month > 12 || year < 0) {
			throw new IllegalArgumentException(McDate.notAValidDateString(year, month, day));
		} else {
			// Sanity check since GregorianCalendar is lenient
			// Accept for example February when day-property set to 31
			GregorianCalendar cal = new GregorianCalendar(year, 1, 1);
			// The calendar is used only for its leap-year rule: a 29th of February passes only in
			// leap years, so year 1900 fails and 2000 passes.
			if (month == 2 && day == 29) {
				if (!cal.isLeapYear(year)) {
					throw new IllegalArgumentException(McDate.notAValidDateString(year, month, day));
				}
			} else if ((month == 2 && day > 28) || ((month == 4 || month == 6 || month == 9 || month == 11) && day > 30)) {
				throw new IllegalArgumentException(McDate.notAValidDateString(year, month, day));
			}
		}
		return McDateDataValue.create(year, month, day);
	}

	private static final String notAValidDateString(final int year, final int month, final int day) {
		return "Not a valid date (y/m/d): " + year + "/" + month + "/" + day;
	}

	/**
	 * Returns a McDateDataValue instance that represents the date parsed from <code>valueString</code> given in the
	 * format "year/month/day"
	 *
	 * @param valueString
	 * @return Equivalent McDateDataValue instance.
	 */
	public static McDateDataValue val(final String valueString) {
		if (valueString == null) {
			throw new IllegalArgumentException("null is not a valid date string");
		}
		// Non-lenient parsing rejects out-of-range fields such as a 30th of February, and the
		// ParseException is wrapped in IllegalArgumentException. DateFormat.parse ignores text
		// after a complete date.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
		format.setLenient(false);
		Date d;
		try {
			d = format.parse(valueString);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
		// Parsed and read back in the same default time zone, so the day does not shift. Years
		// below 1800 end up as the null date.
		GregorianCalendar cal = new GregorianCalendar(Locale.US);
		cal.setTime(d);
		return McDate.val(cal);
	}

	public static McDateDataValue val(final MiDataValueMap valueMap, final MiKey fieldName) {
		final MiOpt<McDataValue> value = valueMap.getOptTS(fieldName);
		if (value.isDefined()) {
			return McDate.asDate(value.get());
		}
		throw new NoSuchElementException("The field '" + fieldName.asString() + "' does not exist.");
	}

	public static McDateDataValue val(final MiDataValueMap valueMap, final String fieldName) {
		return McDate.val(valueMap, McKey.key(fieldName));
	}

	/**
	 * Returns:
	 * <ul>
	 * <li>0 if <code>val1</code> is equal to <code>val2</code>
	 * <li>a negative number if <code>val1</code> is before <code>val2</code>
	 * <li>a positive number if <code>val1</code> is after <code>val2</code>
	 * </ul>
	 * The null date comes before all other dates.
	 *
	 * @param val1
	 * @param val2
	 * @return result according to numerical ordering of <code>val1</code> and <code>val2</code>.
	 */
	public static int compare(final McDataValue val1, final McDataValue val2) {
		// Returns raw field differences, not just -1 or 1; e.g. months 3 and 5 give -2. The null
		// date sorts before every other date.
		McDateDataValue ddv1 = McDate.asDate(val1);
		McDateDataValue ddv2 = McDate.asDate(val2);
		if (ddv1.isNull() && ddv2.isNull()) {
			return 0;
		} else if (ddv1.isNull()) {
			return -1;
		} else if (ddv2.isNull()) {
			return 1;
		} else if (ddv1.getYear() == ddv2.getYear()) {
			if (ddv1.getMonth() == ddv2.getMonth()) {
				return ddv1.getDay() - ddv2.getDay(); // Ok, really the same month
			} else {
				return ddv1.getMonth() - ddv2.getMonth();
			}
		}
		return ddv1.getYear() - ddv2.getYear();

	}

	/**
	 * Returns a McDateDataValue instance representing <code>value</code> plus <code>amount</code>
	 *
	 * @param value
	 *            The date to be moved. Must be non null.
	 * @param amount
	 *            The number of days to add, negative numbers means subtraction
	 * @return new McDateDataValue instance
	 */
	public static McDateDataValue addDays(final McDataValue value, final int amount) {
		// The null date is rejected. A result before 1800 comes back as the null date.
		McDateDataValue date = McDate.asDate(value);
		if (date.isNull()) {
			throw new IllegalArgumentException("Nulldate not allowed.");
		}
		GregorianCalendar cal = McDate.asCalendar(date);
		cal.add(Calendar.DAY_OF_MONTH, amount);
		return McDate.val(cal);
	}

	/**
	 * Returns a McDateDataValue instance representing <code>value</code> plus <code>amount</code>
	 *
	 * @param value
	 *            The date to be moved. Must be non null.
	 * @param amount
	 *            The number of months to add, negative numbers means subtraction
	 * @return new McDateDataValue instance
	 */
	public static McDateDataValue addMonths(final McDataValue value, final int amount) {
		McDateDataValue date = McDate.asDate(value);
		if (date.isNull()) {
			throw new IllegalArgumentException("Nulldate not allowed.");
		}
		GregorianCalendar cal = McDate.asCalendar(date);
		// Calendar.add clamps to the last day of the target month, e.g. 31 January plus one month
		// gives the last day of February.
		cal.add(Calendar.MONTH, amount);
		return McDate.val(cal);
	}

	/**
	 * Returns a McDateDataValue instance representing <code>value</code> plus <code>amount</code>
	 *
	 * @param value
	 *            The date to be moved. Must be non null.
	 * @param amount
	 *            The number of years to add, negative numbers means subtraction
	 * @return new McDateDataValue instance
	 */
	public static McDateDataValue addYears(final McDataValue value, final int amount) {
		McDateDataValue date = McDate.asDate(value);
		if (date.isNull()) {
			throw new IllegalArgumentException("Nulldate not allowed.");
		}
		GregorianCalendar cal = McDate.asCalendar(date);
		// A 29th of February moved to a non-leap year becomes the 28th.
		cal.add(Calendar.YEAR, amount);
		return McDate.val(cal);
	}

	/**
	 * Only date values pass; every other type throws IllegalArgumentException.
	 */
	private static McDateDataValue asDate(final McDataValue value) {
		if (value == null) {
			throw new IllegalArgumentException("null value is illegal.");
		}
		return value.accept(new MiDataValueVisitor<McDateDataValue>() {
			@Override
			public McDateDataValue visitInteger(final McIntegerDataValue value) {
				throw new IllegalArgumentException("Argument of type integer, expected date");
			}

			@Override
			public McDateDataValue visitReal(final McRealDataValue value) {
				throw new IllegalArgumentException("Argument of type real, expected date");
			}

			@Override
			public McDateDataValue visitString(final McStringDataValue value) {
				throw new IllegalArgumentException("Argument of type string, expected date");
			}

			@Override
			public McDateDataValue visitTime(final McTimeDataValue value) {
				throw new IllegalArgumentException("Argument of type time, expected date");
			}

			@Override
			public McDateDataValue visitPopup(final McPopupDataValue value) {
				throw new IllegalArgumentException("Argument of type popup, expected date");
			}

			@Override
			public McDateDataValue visitDataMap(final McDataMapDataValue dataMapValue) {
				throw new IllegalArgumentException("Argument of type data map, expected date");
			}

			@Override
			public McDateDataValue visitAmount(final McAmountDataValue value) {
				throw new IllegalArgumentException("Argument of type amount, expected date");
			}

			@Override
			public McDateDataValue visitBoolean(final McBooleanDataValue value) {
				throw new IllegalArgumentException("Argument of type boolean, expected date");
			}

			@Override
			public McDateDataValue visitDate(final McDateDataValue value) {
				return value;
			}
		});
	}

	/**
	 * The null date has no usable fields and is mapped to 1 January of year 1.
	 */
	private static GregorianCalendar asCalendar(final McDateDataValue value) {
		int year = value.getYear();
		int month = value.getMonth();
		int day = value.getDay();
		if (value.isNull()) {
			year = 1;
			month = 1;
			day = 1;
		}
		GregorianCalendar cal = new GregorianCalendar(Locale.US);
		// Calendar months are zero-based. set leaves the time of day from creation, so resetTime
		// must follow.
		cal.set(year, month - 1, day);
		return McDate.resetTime(cal);
	}

	/**
	 * Zeroes the time fields in place and returns the same instance.
	 */
	private static GregorianCalendar resetTime(final GregorianCalendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}
}
