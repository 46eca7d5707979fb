/*
 * Converts generic data values to and from string data values, and answers simple questions about
 * their text. Every entry point that takes an McDataValue goes through asStr. asStr is a visitor
 * that returns string values unchanged and throws IllegalArgumentException for null or any other
 * value kind, so callers must pass string-typed values. Factories build McStringDataValue
 * instances through three creators: createServerLimited for val, createUnlimited for text, and
 * createSafe with a length bound for trunc. The MiKey overloads turn the key into a String first
 * and reuse the String versions.
 */
package com.zalralix.api.data.toolkit;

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
import com.zalralix.api.data.type.McStringDataType;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

public final class McStr {
	// This class is utility/factory class
	private McStr() {}

	// Constants
	public static final McStringDataValue EMPTY = val("");

	public static String of(McDataValue value) {
		return asStr(value).stringValue();
	}

	public static MiKey keyOf(McDataValue value) {
		return McKey.key(of(value));
	}

	/**
	 * An undefined option yields McKey.undefined() without calling asStr, so it never throws; a
	 * defined option must hold a string value.
	 */
	public static <T extends McDataValue> MiKey keyOf(MiOpt<T> value) {
		return value.isDefined() ? keyOf(value.get()) : McKey.undefined();
	}

	public static McStringDataValue val(String value) {
		return McStringDataValue.createServerLimited(value);
	}

	public static McStringDataValue val(MiKey value) {
		return val(value.asString());
	}

	/**
	 * Creates nothing new: when the argument is a string value, that same instance is returned.
	 */
	public static McStringDataValue val(McDataValue value) {
		return asStr(value);
	}

	public static McStringDataValue text(String value) {
		return McStringDataValue.createUnlimited(value);
	}

	public static McStringDataValue text(MiKey value) {
		return text(value.asString());
	}

	public static McStringDataValue trunc(String value) {
		return McStringDataValue.createSafe(value, McStringDataType.SERVER_LIMIT);
	}

	public static McStringDataValue trunc(MiKey value) {
		return trunc(value.asString());
	}

	/**
	 * Unwraps the text through of before bounding it, so a non-string value throws instead of
	 * being converted.
	 */
	public static McStringDataValue trunc(McDataValue value) {
		return trunc(of(value));
	}

	public static McStringDataValue trunc(MiKey value, int maxLength) {
		return trunc(value.asString(), maxLength);
	}

	public static McStringDataValue trunc(String value, int maxLength) {
		return McStringDataValue.createSafe(value, maxLength);
	}

	/**
	 * The comparison ignores case, so a value holding "Abc" matches "aBC"; a null str gives false,
	 * as String.equalsIgnoreCase does.
	 */
	public static boolean isLike(McDataValue value, String str) {
		return asStr(value).stringValue().equalsIgnoreCase(str);
	}

	public static boolean isEmpty(McDataValue value) {
		return asStr(value).stringValue().isEmpty();
	}

	/**
	 * Only length matters, so a value holding a single space counts as defined.
	 */
	public static boolean isDefined(McDataValue value) {
		return !isEmpty(value);
	}

	/**
	 * The null check must come first because accept is called on the value itself.
	 */
	private static McStringDataValue asStr(McDataValue value) {
		if (value == null) {
			throw new IllegalArgumentException("null value is illegal.");
		}
		return value.accept(new MiDataValueVisitor<McStringDataValue>() {
			@Override
			public McStringDataValue visitAmount(McAmountDataValue value) {
				throw new IllegalArgumentException("Argument of type amount, expected string");
			}

			@Override
			public McStringDataValue visitInteger(McIntegerDataValue value) {
				throw new IllegalArgumentException("Argument of type integer, expected string");
			}

			@Override
			public McStringDataValue visitDate(McDateDataValue value) {
				throw new IllegalArgumentException("Argument of type date, expected string");
			}

			@Override
			public McStringDataValue visitReal(McRealDataValue value) {
				throw new IllegalArgumentException("Argument of type real, expected string");
			}

			@Override
			public McStringDataValue visitBoolean(McBooleanDataValue value) {
				throw new IllegalArgumentException("Argument of type boolean, expected string");
			}

			@Override
			public McStringDataValue visitTime(McTimeDataValue value) {
				throw new IllegalArgumentException("Argument of type time, expected string");
			}

			@Override
			public McStringDataValue visitPopup(McPopupDataValue value) {
				throw new IllegalArgumentException("Argument of type popup, expected string");
			}

			@Override
			public McStringDataValue visitDataMap(McDataMapDataValue dataMapValue) {
				throw new IllegalArgumentException("Argument of type data map, expected string");
			}

			// Returns the argument itself, which is why val(McDataValue) hands back its input.
			@Override
			public McStringDataValue visitString(McStringDataValue value) {
				return value;
			}
		});
	}
}
