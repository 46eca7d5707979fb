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

import java.util.NoSuchElementException;

/**
 * This class is a toolkit for working with boolean data values. It allows to convert between {@link McDataValue}s and
 * boolean types and performs boolean operations directly on data value objects.
 *
 * @see McDataValue
 */
public final class McBool {

	private McBool() {}

	/**
	 * The boolean <code>true</code> data value.
	 */
	public static final McBooleanDataValue TRUE  = McBool.val(true);
	/**
	 * The boolean <code>false</code> data value.
	 */
	public static final McBooleanDataValue FALSE = McBool.val(false);

	/**
	 * Throws IllegalArgumentException for null or non-boolean values.
	 */
	public static boolean of(final McDataValue value) {
		return McBool.asBool(value).booleanValue();
	}

	public static McBooleanDataValue val(final boolean value) {
		return McBooleanDataValue.create(value);
	}

	public static McBooleanDataValue val(final McDataValue value) {
		return McBool.asBool(value);
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case. Null and every other
	 * string give false without an error.
	 */
	public static McBooleanDataValue val(final String valueString) {
		return McBool.val(Boolean.parseBoolean(valueString));
	}

	/**
	 * A missing field throws NoSuchElementException, and a non-boolean value throws
	 * IllegalArgumentException.
	 */
	public static McBooleanDataValue val(final MiDataValueMap valueMap, final MiKey fieldName) {
		final MiOpt<McDataValue> value = valueMap.getOptTS(fieldName);
		if (value.isDefined()) {
			return McBool.asBool(value.get());
		}
		throw new NoSuchElementException("The field '" + fieldName.asString() + "' does not exist.");
	}

	public static McBooleanDataValue val(final MiDataValueMap valueMap, final String fieldName) {
		return McBool.val(valueMap, McKey.key(fieldName));
	}

	/**
	 * Returns a McBooleanDataValue instance that represents the boolean and binary operation, <code>val1</code>
	 * <code>&</code> <code>val2</code> .
	 *
	 * @param val1
	 * @param val2
	 * @return <code>val1 & val2</code> operation.
	 */
	public static McBooleanDataValue and(final McDataValue val1, final McDataValue val2) {
		// Short-circuits: when val1 is false, val2 is never type-checked, so a non-boolean or null
		// val2 does not throw.
		return McBool.val(McBool.asBool(val1).booleanValue() && McBool.asBool(val2).booleanValue());
	}

	/**
	 * Returns a McBooleanDataValue instance that represents the boolean or binary operation, <code>val1</code>
	 * <code>|</code> <code>val2</code> .
	 *
	 * @param val1
	 * @param val2
	 * @return <code>val1 | val2</code> operation.
	 */
	public static McBooleanDataValue or(final McDataValue val1, final McDataValue val2) {
		// Short-circuits: when val1 is true, val2 is never type-checked, so a non-boolean or null
		// val2 does not throw.
		return McBool.val(McBool.asBool(val1).booleanValue() || McBool.asBool(val2).booleanValue());
	}

	/**
	 * Returns a McBooleanDataValue instance that represents the boolean not operation, <code>!val</code> .
	 *
	 * @param val
	 * @return <code>!val</code> operation.
	 */
	public static McBooleanDataValue not(final McDataValue val) {
		return McBool.val(!McBool.asBool(val).booleanValue());
	}

	/**
	 * Only boolean values pass. Every other type throws rather than being converted, and null
	 * throws before any visit.
	 */
	private static McBooleanDataValue asBool(final McDataValue value) {
		if (value == null) {
			throw new IllegalArgumentException("null value is illegal.");
		}
		return value.accept(new MiDataValueVisitor<McBooleanDataValue>() {
			@Override
			public McBooleanDataValue visitInteger(final McIntegerDataValue value) {
				throw new IllegalArgumentException("Argument of type integer, expected boolean");
			}

			@Override
			public McBooleanDataValue visitReal(final McRealDataValue value) {
				throw new IllegalArgumentException("Argument of type real, expected boolean");
			}

			@Override
			public McBooleanDataValue visitString(final McStringDataValue value) {
				throw new IllegalArgumentException("Argument of type string, expected boolean");
			}

			@Override
			public McBooleanDataValue visitTime(final McTimeDataValue value) {
				throw new IllegalArgumentException("Argument of type time, expected boolean");
			}

			@Override
			public McBooleanDataValue visitPopup(final McPopupDataValue value) {
				throw new IllegalArgumentException("Argument of type popup, expected boolean");
			}

			@Override
			public McBooleanDataValue visitDataMap(final McDataMapDataValue dataMapValue) {
				throw new IllegalArgumentException("Argument of type data map, expected boolean");
			}

			@Override
			public McBooleanDataValue visitAmount(final McAmountDataValue value) {
				throw new IllegalArgumentException("Argument of type amount, expected boolean");
			}

			@Override
			public McBooleanDataValue visitBoolean(final McBooleanDataValue value) {
				return value;
			}

			@Override
			public McBooleanDataValue visitDate(final McDateDataValue value) {
				throw new IllegalArgumentException("Argument of type date, expected boolean");
			}
		});
	}
}
