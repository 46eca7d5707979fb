/*
 * Converts between the integer data value type and Java ints and does integer arithmetic on
 * generic data values. Each method taking McDataValue funnels through asInt, a visitor that
 * returns integer values unchanged and throws IllegalArgumentException naming the actual type for
 * any other kind, and for null. All arithmetic and comparison run on Java int values, so sums,
 * differences, products and negation wrap on overflow and division truncates toward zero.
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

import java.math.BigInteger;

/**
 * Static methods for dealing with Zalralix integers.
 */
public final class McInt {

	/**
	 * McExpr takes this constant's expression text as the default for blank integer expressions.
	 */
	public final static McIntegerDataValue ZERO = val(0);

	private McInt() {

	}

	/** Get the value of an integer as a primitive value */
	public static int of(McDataValue value) {
		return asInt(value).intValue();
	}

	/** Get the value of an integer as a Java big integer */
	public static BigInteger bigIntegerOf(McDataValue value) {
		// The value passes through an int first, so the result always lies within the int range.
		return BigInteger.valueOf(asInt(value).intValue());
	}

	/** Create an integer value from a primitive value */
	public static McIntegerDataValue val(int value) {
		return McIntegerDataValue.create(value);
	}

	/**
	 * Returns the argument object itself when it is already an integer value; any other value type
	 * throws IllegalArgumentException.
	 */
	public static McIntegerDataValue val(McDataValue value) {
		return asInt(value);
	}

	/**
	 * Integer.parseInt throws NumberFormatException for text that is not a plain decimal int: "12"
	 * gives 12, while "1.5", "" or "3000000000" throw.
	 */
	public static McIntegerDataValue val(String valueString) {
		return val(Integer.parseInt(valueString));
	}

	/**
	 * The explicit null check runs before accept, which could not be called on null, so null gets
	 * the same IllegalArgumentException as a wrong type.
	 */
	private static McIntegerDataValue asInt(McDataValue value) {
		if(value == null) {
			throw new IllegalArgumentException("null value is illegal.");
		}
		return value.accept(new MiDataValueVisitor<McIntegerDataValue>() {

			@Override
			public McIntegerDataValue visitAmount(McAmountDataValue value) {
				throw new IllegalArgumentException("Argument of type amount, expected integer");
			}

			@Override
			public McIntegerDataValue visitBoolean(McBooleanDataValue value) {
				throw new IllegalArgumentException("Argument of type boolean, expected integer");
			}

			@Override
			public McIntegerDataValue visitDate(McDateDataValue value) {
				throw new IllegalArgumentException("Argument of type date, expected integer");
			}

			@Override
			public McIntegerDataValue visitReal(McRealDataValue value) {
				throw new IllegalArgumentException("Argument of type real, expected integer");
			}

			@Override
			public McIntegerDataValue visitString(McStringDataValue value) {
				throw new IllegalArgumentException("Argument of type string, expected integer");
			}

			@Override
			public McIntegerDataValue visitTime(McTimeDataValue value) {
				throw new IllegalArgumentException("Argument of type time, expected integer");
			}

			@Override
			public McIntegerDataValue visitPopup(McPopupDataValue value) {
				throw new IllegalArgumentException("Argument of type popup, expected integer");
			}

			@Override
			public McIntegerDataValue visitDataMap(McDataMapDataValue dataMapValue) {
				throw new IllegalArgumentException("Argument of type data map, expected integer");
			}

			@Override
			public McIntegerDataValue visitInteger(McIntegerDataValue value) {
				return value;
			}

		});
	}

	/**
	 * The sum wraps on overflow: Integer.MAX_VALUE plus 1 gives Integer.MIN_VALUE.
	 */
	public static McIntegerDataValue add(McDataValue val1, McDataValue val2) {
		return val(asInt(val1).intValue() + asInt(val2).intValue());
	}

	public static McIntegerDataValue subtract(McDataValue val1, McDataValue val2) {
		return val(asInt(val1).intValue() - asInt(val2).intValue());
	}

	public static McIntegerDataValue multiply(McDataValue val1, McDataValue val2) {
		return val(asInt(val1).intValue() * asInt(val2).intValue());
	}

	/** Throws ArithmeticException on division by zero */
	public static McIntegerDataValue div(McDataValue val1, McDataValue val2) {
		// Division truncates toward zero, so -7 divided by 2 gives -3. Integer.MIN_VALUE divided
		// by -1 wraps back to Integer.MIN_VALUE.
		return val(asInt(val1).intValue() / asInt(val2).intValue());
	}

	/**
	 * Negating Integer.MIN_VALUE yields Integer.MIN_VALUE, since its positive counterpart does not
	 * fit in an int.
	 */
	public static McIntegerDataValue negate(McDataValue val) {
		return val(-McInt.of(val));
	}

	/**
	 * Integer.compare returns a negative, zero or positive int without subtracting, so comparing
	 * Integer.MIN_VALUE with 1 cannot overflow the way v1 - v2 would.
	 */
	public static int compare(McDataValue val1, McDataValue val2) {
		int v1 = asInt(val1).intValue();
		int v2 = asInt(val2).intValue();
		return Integer.compare(v1, v2);
	}
}
