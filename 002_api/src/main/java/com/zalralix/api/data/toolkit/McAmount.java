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

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.NoSuchElementException;

/**
 * This class is a toolkit for working with amount data values. It allows to convert between {@link McDataValue}s and
 * BigDecimal and performs calculations directly on data value objects.
 *
 * Amount data values hold a long number of hundredths, i.e. two implicit decimals.
 *
 * @see McDataValue
 */
public final class McAmount {

	/**
	 * Shared zero, also used by McExpr as the literal for a blank amount expression.
	 */
	public final static McAmountDataValue ZERO = McAmountDataValue.create(0L);

	private McAmount() {}

	/**
	 * Turns the stored hundredths into a BigDecimal with two decimals, e.g. 12345 becomes 123.45.
	 * Only amount values are accepted.
	 */
	public static BigDecimal of(final McDataValue value) {
		BigDecimal cents = new BigDecimal(McAmount.asAmount(value).longValue());
		return cents.scaleByPowerOfTen(-2);
	}

	/**
	 * Rounds half up to two decimals and keeps the unscaled digits as hundredths, e.g. 2.345
	 * becomes 235. Hundredths outside the long range keep only their low 64 bits instead of
	 * throwing.
	 */
	public static McAmountDataValue val(final BigDecimal value) {
		if (value == null) {
			throw new IllegalArgumentException("null is not a valid value.");
		}
		BigInteger cents = value.setScale(2, RoundingMode.HALF_UP).unscaledValue();
		return McAmountDataValue.create(cents.longValue());
	}

	public static McAmountDataValue val(final McDataValue value) {
		return McAmount.asAmount(value);
	}

	/**
	 * The exact binary value of the double is rounded, so 0.125 gives 13 hundredths.
	 */
	public static McAmountDataValue val(final double value) {
		return McAmount.val(new BigDecimal(value));
	}

	public static McAmountDataValue val(final long value) {
		return McAmount.val(new BigDecimal(value));
	}

	/**
	 * A malformed string throws NumberFormatException.
	 */
	public static McAmountDataValue val(final String valueString) {
		return McAmount.val(new BigDecimal(valueString));
	}

	/**
	 * Throws NoSuchElementException when the field is missing and IllegalArgumentException when it
	 * holds another type.
	 */
	public static McAmountDataValue val(final MiDataValueMap valueMap, final MiKey fieldName) {
		final MiOpt<McDataValue> value = valueMap.getOptTS(fieldName);
		if (value.isDefined()) {
			return McAmount.asAmount(value.get());
		}
		throw new NoSuchElementException("The field '" + fieldName.asString() + "' does not exist.");
	}

	public static McAmountDataValue val(final MiDataValueMap valueMap, final String fieldName) {
		return McAmount.val(valueMap, McKey.key(fieldName));
	}

	/**
	 * Only amount values pass. Integer and real values are rejected too, not converted.
	 */
	private static McAmountDataValue asAmount(final McDataValue value) {
		if (value == null) {
			throw new IllegalArgumentException("null value is illegal.");
		}
		return value.accept(new MiDataValueVisitor<McAmountDataValue>() {
			@Override
			public McAmountDataValue visitBoolean(final McBooleanDataValue value) {
				throw new IllegalArgumentException("Argument of type boolean, expected amount");
			}

			@Override
			public McAmountDataValue visitDate(final McDateDataValue value) {
				throw new IllegalArgumentException("Argument of type date, expected amount");
			}

			@Override
			public McAmountDataValue visitInteger(final McIntegerDataValue value) {
				throw new IllegalArgumentException("Argument of type integer, expected amount");
			}

			@Override
			public McAmountDataValue visitReal(final McRealDataValue value) {
				throw new IllegalArgumentException("Argument of type real, expected amount");
			}

			@Override
			public McAmountDataValue visitString(final McStringDataValue value) {
				throw new IllegalArgumentException("Argument of type string, expected amount");
			}

			@Override
			public McAmountDataValue visitTime(final McTimeDataValue value) {
				throw new IllegalArgumentException("Argument of type time, expected amount");
			}

			@Override
			public McAmountDataValue visitPopup(final McPopupDataValue value) {
				throw new IllegalArgumentException("Argument of type popup, expected amount");
			}

			@Override
			public McAmountDataValue visitDataMap(final McDataMapDataValue dataMapValue) {
				throw new IllegalArgumentException("Argument of type data map, expected amount");
			}

			@Override
			public McAmountDataValue visitAmount(final McAmountDataValue value) {
				return value;
			}
		});
	}

	/**
	 * Returns a McAmountDataValue instance that represents the sum of <code>val1</code> and <code>val2</code>.
	 *
	 * @param val1
	 * @param val2
	 * @return Sum of <code>val1</code> and <code>val2</code>.
	 */
	public static McAmountDataValue add(final McDataValue val1, final McDataValue val2) {
		// Adds the raw hundredths as longs, so overflow wraps around without an error.
		return McAmountDataValue.create(McAmount.asAmount(val1).longValue() + McAmount.asAmount(val2).longValue());
	}

	/**
	 * Returns a McAmountDataValue instance that represents the difference of <code>val1</code> and <code>val2</code>.
	 *
	 * @param val1
	 * @param val2
	 * @return Difference of <code>val1</code> and <code>val2</code>.
	 */
	public static McAmountDataValue subtract(final McDataValue val1, final McDataValue val2) {
		// Long subtraction of hundredths, so overflow wraps around without an error.
		return McAmountDataValue.create(McAmount.asAmount(val1).longValue() - McAmount.asAmount(val2).longValue());
	}

	/**
	 * Returns a McAmountDataValue instance that represents the product of <code>val1</code> and <code>val2</code>, using
	 * the given rounding mode.
	 *
	 * @param val1
	 *            left operand
	 * @param val2
	 *            right operand
	 * @param roundingMode
	 *            how to round at 2 decimals after
	 * @return Product of <code>val1</code> and <code>val2</code>.
	 */
	public static McAmountDataValue multiply(final McDataValue val1, final McDataValue val2, final RoundingMode roundingMode) {
		// val1 must be an amount and val2 an integer or real value. Example: 12.34 times 3 gives
		// 37.02. The result is already at two decimals, so the half-up rounding in val never
		// changes it.
		BigDecimal bd1 = McAmount.of(val1);
		BigDecimal bd2 = McAmount.asBigDecimal(val2);
		return McAmount.val(bd1.multiply(bd2).setScale(2, roundingMode));
	}

	/**
	 * Returns a McAmountDataValue instance that represents <code>val1</code> divided by <code>val2</code>, using the
	 * given rounding mode.
	 *
	 * @param val1
	 *            left
	 * @param val2
	 *            right
	 * @param roundingMode
	 *            how to round at 2 decimals
	 * @return <code>val1</code> / <code>val2</code>.
	 */
	public static McAmountDataValue divide(final McDataValue val1, final McDataValue val2, final RoundingMode roundingMode) {
		BigDecimal bd1 = McAmount.of(val1);
		BigDecimal bd2 = McAmount.asBigDecimal(val2);
		// Division by zero throws ArithmeticException. Example with HALF_UP: 10.00 divided by 3
		// gives 3.33.
		return McAmount.val(bd1.divide(bd2, 2, roundingMode));
	}

	/**
	 * Returns a McAmountDataValue instance that represents negated version of <code>val</code>.
	 *
	 * @param val
	 * @return Negated version of <code>val</code>.
	 */
	public static McAmountDataValue negate(final McDataValue val) {
		BigDecimal bd = McAmount.of(val);
		return McAmount.val(bd.negate());
	}

	/**
	 * Returns:
	 * <ul>
	 * <li>0 if <code>val1</code> is equal to <code>val2</code>
	 * <li>-1 if <code>val1 < val2</code>
	 * <li>1, if <code>val1 > val2</code>
	 * </ul>
	 *
	 * @param val1
	 * @param val2
	 * @return result according to numerical ordering of <code>val1</code> and <code>val2</code>.
	 */
	public static int compare(final McDataValue val1, final McDataValue val2) {
		// BigDecimal.compareTo returns exactly -1, 0 or 1 and ignores scale.
		BigDecimal bd1 = McAmount.of(val1);
		BigDecimal bd2 = McAmount.of(val2);
		return bd1.compareTo(bd2);
	}

	/**
	 * Converts the scalar operand of multiply and divide. Only integer and real values are
	 * accepted; every other type throws.
	 */
	private static BigDecimal asBigDecimal(final McDataValue value) {
		if (value == null) {
			throw new IllegalArgumentException("null value is illegal.");
		}
		return value.accept(new MiDataValueVisitor<BigDecimal>() {
			@Override
			public BigDecimal visitAmount(final McAmountDataValue value) {
				throw new IllegalArgumentException("Argument of type amount, expected amount");
			}

			@Override
			public BigDecimal visitBoolean(final McBooleanDataValue value) {
				throw new IllegalArgumentException("Argument of type boolean, expected amount");
			}

			@Override
			public BigDecimal visitDate(final McDateDataValue value) {
				throw new IllegalArgumentException("Argument of type date, expected amount");
			}

			@Override
			public BigDecimal visitString(final McStringDataValue value) {
				throw new IllegalArgumentException("Argument of type string, expected amount");
			}

			@Override
			public BigDecimal visitTime(final McTimeDataValue value) {
				throw new IllegalArgumentException("Argument of type time, expected amount");
			}

			@Override
			public BigDecimal visitPopup(final McPopupDataValue value) {
				throw new IllegalArgumentException("Argument of type popup, expected amount");
			}

			@Override
			public BigDecimal visitDataMap(final McDataMapDataValue dataMapValue) {
				throw new IllegalArgumentException("Argument of type data map, expected amount");
			}

			@Override
			public BigDecimal visitInteger(final McIntegerDataValue value) {
				return new BigDecimal(value.intValue());
			}

			@Override
			public BigDecimal visitReal(final McRealDataValue value) {
				return value.decimalValue();
			}
		});
	}
}
