/*
 * Static accessors that turn McDataValue instances, bare or wrapped in MiOpt, into plain Java
 * values. Each MiOpt overload throws McError when the option is none and then delegates to the
 * McDataValue overload. That overload throws when isNull() is true, casts to the expected subclass
 * through McClassUtil.classCast and reads the value out. String results also back the key and text
 * variants, and dates and times are built through Calendar. interpretAsBoolean instead dispatches
 * through a shared stateless visitor constant.
 */
package com.zalralix.api.data.datavalue;

import com.zalralix.api.data.type.MiDataType;
import com.zalralix.util.McClassUtil;
import com.zalralix.util.McKey;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.errorhandling.McError;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

public final class McDataValuesUtils {

	private McDataValuesUtils() {
		// uninstantiable utility class
	}

	// ----------------------------------------------------------------------
	// --- interpreting MiDataValue mean boolean according to datatype
	// ----------------------------------------------------------------------

	public static boolean interpretAsBoolean(McDataValue value) {
		// The visitor accepts boolean values and the strings "true" or "false"; any other data
		// type ends in McError.
		return value.accept(INTERPRET_AS_BOOLEAN);
	}

	// ---------

	public static String getString(MiOpt<McDataValue> value) {
		if (value.isNone()) {
			throw McError.create("DataValue is null or not defined");
		}
		return getString(value.get());
	}

	public static String getString(McDataValue value) {
		if (value.isNull()) {
			throw McError.create("DataValue is null or not defined");
		}
		// The isNull check has to happen here because getStringDataValue performs none before
		// casting.
		return getStringDataValue(value).stringValue();
	}

	public static McStringDataValue getStringDataValue(MiOpt<McDataValue> value) {
		if (value.isNone()) {
			throw McError.create("DataValue is null or not defined");
		}
		return getStringDataValue(value.get());
	}

	public static McStringDataValue getStringDataValue(McDataValue value) {
		// Unlike the getters, this does no isNull check, so a null data value goes straight to the
		// cast; callers that need the guard should use getString.
		return McClassUtil.classCast(McStringDataValue.class, value);
	}

	public static MiKey getKey(MiOpt<McDataValue> value) {
		// The key is built from getString, so a none, null or non-string value fails the same way.
		return McKey.key(getString(value));
	}

	public static MiKey getKey(McDataValue value) {
		return McKey.key(getString(value));
	}

	public static MiText getText(MiOpt<McDataValue> value) {
		return McText.text(getString(value));
	}

	public static MiText getText(McDataValue value) {
		return McText.text(getString(value));
	}

	// ---------

	public static int getInteger(MiOpt<McDataValue> value) {
		if (value.isNone()) {
			throw McError.create("DataValue is null or not defined");
		}
		return getInteger(value.get());
	}

	public static int getInteger(McDataValue value) {
		if (value.isNull()) {
			throw McError.create("DataValue is null or not defined");
		}
		// Another data type is not converted: it goes to classCast as is, so for example a real
		// value is not truncated to an int.
		return McClassUtil.classCast(McIntegerDataValue.class, value).intValue();
	}

	// ---------

	public static boolean getBoolean(MiOpt<McDataValue> value) {
		if (value.isNone()) {
			throw McError.create("DataValue is null or not defined");
		}
		return getBoolean(value.get());
	}

	public static boolean getBoolean(McDataValue value) {
		if (value.isNull()) {
			throw McError.create("DataValue is null or not defined");
		}
		return McClassUtil.classCast(McBooleanDataValue.class, value).booleanValue();
	}

	// ---------

	public static int getPopupOrdinalValue(MiOpt<McDataValue> value) {
		if (value.isNone()) {
			throw McError.create("DataValue is null or not defined");
		}
		return getPopupOrdinalValue(value.get());
	}

	public static MiKey getPopupLiteralValue(McDataValue value) {
		if (value.isNull()) {
			throw McError.create("DataValue is null or not defined");
		}
		// Returns the popup's literal name as a key, whereas getPopupOrdinalValue returns the
		// numeric value of the same popup.
		return McClassUtil.classCast(McPopupDataValue.class, value).getLiteralName().asKey();
	}

	public static MiKey getPopupLiteralValue(MiOpt<McDataValue> value) {
		if (value.isNone()) {
			throw McError.create("DataValue is null or not defined");
		}
		return getPopupLiteralValue(value.get());
	}

	public static int getPopupOrdinalValue(McDataValue value) {
		if (value.isNull()) {
			throw McError.create("DataValue is null or not defined");
		}
		return McClassUtil.classCast(McPopupDataValue.class, value).getValue();
	}

	// ---------

	public static BigDecimal getDecimal(MiOpt<McDataValue> value) {
		if (value.isNone()) {
			throw McError.create("DataValue is null or not defined");
		}
		return getDecimal(value.get());
	}

	public static BigDecimal getDecimal(McDataValue value) {
		if (value.isNull()) {
			throw McError.create("DataValue is null or not defined");
		}
		return McClassUtil.classCast(McRealDataValue.class, value).decimalValue();
	}

	// ---------

	public static Date getDate(MiOpt<McDataValue> value) {
		if (value.isNone()) {
			throw McError.create("DataValue is null or not defined");
		}
		return getDate(value.get());
	}

	public static Date getDate(McDataValue value) {
		if (value.isNull()) {
			throw McError.create("DataValue is null or not defined");
		}
		// The Date keeps the hour, minute, second and millisecond of the moment getCalendar ran,
		// because only the date fields are set there.
		return getCalendar(value).getTime();
	}

	public static Calendar getCalendar(McDataValue value) {
		if (value.isNull()) {
			throw McError.create("DataValue is null or not defined");
		}
		McDateDataValue dateDataValue = McClassUtil.classCast(McDateDataValue.class, value);
		// getInstance starts from the current instant, and set(year, month, day) replaces only the
		// date fields, so the time-of-day fields stay at the current time.
		Calendar cal = Calendar.getInstance();
		// ISO 8601 week numbering: weeks start on Monday, first week has at least 4 days
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		// These week rules change the results of week queries on the returned calendar, such as
		// get(Calendar.WEEK_OF_YEAR).
		cal.setMinimalDaysInFirstWeek(4);
		// Calendar months are zero-based, so a month of 3 from the data value becomes 2, which is
		// Calendar.MARCH.
		cal.set(dateDataValue.getYear(), dateDataValue.getMonth() - 1, dateDataValue.getDay());
		return cal;
	}

	// ---------

	public static Date getTime(MiOpt<McDataValue> value) {
		if (value.isNone()) {
			throw McError.create("DataValue is null or not defined");
		}
		return getTime(value.get());
	}

	public static Date getTime(McDataValue value) {
		if (value.isNull()) {
			throw McError.create("DataValue is null or not defined");
		}
		McTimeDataValue timeDataValue = McClassUtil.classCast(McTimeDataValue.class, value);
		Calendar cal = Calendar.getInstance();
		// The date is re-set to today's year, month and day, and the stored hours, minutes and
		// seconds are applied on top; milliseconds keep the current value.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), timeDataValue.getHours(), timeDataValue.getMinutes(),
				timeDataValue.getSeconds());
		return cal.getTime();
	}

	// ---------

	public static McDataValue getValueOrNull(MiOpt<McDataValue> value, MiDataType dataType) {
		// Never throws for a missing value: it falls back to the data type's own null value.
		return value.isDefined() ? value.get() : dataType.getNullValue();
	}

	// ----------------------------------------------------------------------
	// --- helpers
	// ----------------------------------------------------------------------

	private static final MiDataValueVisitor<Boolean> INTERPRET_AS_BOOLEAN = new McDefaultDataValueVisitor<Boolean>() {

		// Every data type that is not overridden below lands here and fails.
		@Override
		public Boolean visitDefault(McDataValue value) {
			return fail(value);
		}

		@Override
		public Boolean visitBoolean(McBooleanDataValue value) {
			return value.booleanValue();
		}

		@Override
		public Boolean visitString(McStringDataValue value) {
			// The string is compared through MiKey.isLike, so its matching rules decide what
			// counts as "true" or "false"; any other text fails.
			MiKey stringValue = McKey.key(value.getAsString());
			if (stringValue.isLike("true")) {
				return true;
			} else if (stringValue.isLike("false")) {
				return false;
			} else {
				return fail(value);
			}
		}

		// The method is declared to return Boolean so callers can write return fail(value), but it
		// always throws.
		private Boolean fail(McDataValue value) {
			throw McError.create("Expected boolean value, found " + value);
		}
	};

}
