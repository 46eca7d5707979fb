/*
 * Static helpers that wrap numbers as real data values, read them back and do arithmetic on them.
 * asReal accepts only real values and backs of and val. asBigDecimal also accepts integer values,
 * so add, subtract, multiply, divide, negate and compare can mix integers and reals. Each
 * arithmetic result is computed with BigDecimal and wrapped again through val, and null or any
 * other kind of data value raises IllegalArgumentException.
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

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.NoSuchElementException;

public final class McReal {

	/**
	 * Shared zero, also used by McExpr as the literal for a blank real expression.
	 */
	public final static McRealDataValue ZERO = McRealDataValue.create(BigDecimal.ZERO);

	private McReal() {}

	/**
	 * Unlike the arithmetic methods, this rejects an integer data value, because asReal accepts
	 * reals only.
	 */
	public static BigDecimal of(McDataValue value) {
		return asReal(value).decimalValue();
	}

	public static McRealDataValue val(BigDecimal value) {
		return McRealDataValue.create(value);
	}

	/**
	 * The string must use BigDecimal syntax, such as 12.50 or 1E3; other text throws
	 * NumberFormatException.
	 */
	public static McRealDataValue val(String valueString) {
		return val(new BigDecimal(valueString));
	}

	/**
	 * BigDecimal.valueOf goes through the double's shortest decimal string. So 0.1 stays 0.1
	 * rather than the long binary expansion that new BigDecimal(0.1) would give.
	 */
	public static McRealDataValue val(double value) {
		return val(BigDecimal.valueOf(value));
	}

	public static McRealDataValue val(long value) {
		return val(new BigDecimal(value));
	}

	public static McRealDataValue val(McDataValue value) {
		return asReal(value);
	}

	/**
	 * A missing field throws NoSuchElementException. A field holding a non-real value throws
	 * IllegalArgumentException from asReal.
	 */
	public static McRealDataValue val(MiDataValueMap valueMap, MiKey fieldName) {
		MiOpt<McDataValue> value = valueMap.getOptTS(fieldName);
		if(value.isDefined()) {
			return asReal(value.get());
		} else {
			throw new NoSuchElementException("The field '" + fieldName.asString() + "' does not exist.");
		}
	}

	public static McRealDataValue val(MiDataValueMap valueMap, String fieldName) {
		return val(valueMap, McKey.key(fieldName));
	}

	/**
	 * The null check comes first because accept cannot be called on null; only visitReal returns.
	 */
	private static McRealDataValue asReal(McDataValue value) {
		if(value == null) { throw new IllegalArgumentException("null value is illegal."); }
		return value.accept(new MiDataValueVisitor<McRealDataValue>() {
			@Override
			public McRealDataValue visitAmount(McAmountDataValue value) {
				throw new IllegalArgumentException("Argument of type amount, expected real");
			}

			@Override
			public McRealDataValue visitBoolean(McBooleanDataValue value) {
				throw new IllegalArgumentException("Argument of type boolean, expected real");
			}

			@Override
			public McRealDataValue visitDate(McDateDataValue value) {
				throw new IllegalArgumentException("Argument of type date, expected real");
			}

			@Override
			public McRealDataValue visitInteger(McIntegerDataValue value) {
				throw new IllegalArgumentException("Argument of type integer, expected real");
			}

			@Override
			public McRealDataValue visitString(McStringDataValue value) {
				throw new IllegalArgumentException("Argument of type string, expected real");
			}

			@Override
			public McRealDataValue visitTime(McTimeDataValue value) {
				throw new IllegalArgumentException("Argument of type time, expected real");
			}

			@Override
			public McRealDataValue visitPopup(McPopupDataValue value) {
				throw new IllegalArgumentException("Argument of type popup, expected real");
			}

			@Override
			public McRealDataValue visitDataMap(McDataMapDataValue dataMapValue) {
				throw new IllegalArgumentException("Argument of type data map, expected real");
			}

			@Override
			public McRealDataValue visitReal(McRealDataValue value) {
				return value;
			}
		});
	}

	/**
	 * A sum keeps the larger scale of its operands, so integer 2 plus real 1.50 gives 3.50.
	 */
	public static McRealDataValue add(McDataValue val1, McDataValue val2) {
		BigDecimal bd1 = asBigDecimal(val1);
		BigDecimal bd2 = asBigDecimal(val2);
		return val(bd1.add(bd2));
	}

	public static McRealDataValue subtract(McDataValue val1, McDataValue val2) {
		BigDecimal bd1 = asBigDecimal(val1);
		BigDecimal bd2 = asBigDecimal(val2);
		return val(bd1.subtract(bd2));
	}

	/**
	 * The scale of a product is the sum of the operand scales, so 1.5 times 2.25 gives 3.375.
	 */
	public static McRealDataValue multiply(McDataValue val1, McDataValue val2) {
		BigDecimal bd1 = asBigDecimal(val1);
		BigDecimal bd2 = asBigDecimal(val2);
		return val(bd1.multiply(bd2));
	}

	/**
	 * The MathContext sets the precision and rounding of the quotient, so 1 divided by 3 at
	 * precision 5 gives 0.33333. A zero divisor makes BigDecimal throw ArithmeticException.
	 */
	public static McRealDataValue divide(McDataValue val1, McDataValue val2, MathContext mathContext) {
		BigDecimal bd1 = asBigDecimal(val1);
		BigDecimal bd2 = asBigDecimal(val2);
		return val(bd1.divide(bd2, mathContext));
	}

	public static McRealDataValue negate(McDataValue val) {
		BigDecimal bd = asBigDecimal(val);
		return val(bd.negate());
	}

	/**
	 * compareTo ignores scale, so 2.0 and 2.00 compare as 0. The result is negative, zero or
	 * positive as the first value is less than, equal to or greater than the second.
	 */
	public static int compare(McDataValue val1, McDataValue val2) {
		BigDecimal bd1 = asBigDecimal(val1);
		BigDecimal bd2 = asBigDecimal(val2);
		return bd1.compareTo(bd2);
	}

	/**
	 * Widens integer values through intValue so that mixed arithmetic works. Amounts and all other
	 * kinds throw.
	 */
	private static BigDecimal asBigDecimal(McDataValue value) {
		if(value == null) { throw new IllegalArgumentException("null value is illegal."); }
		return value.accept(new MiDataValueVisitor<BigDecimal>() {

			@Override
			public BigDecimal visitAmount(McAmountDataValue value) {
				throw new IllegalArgumentException("Argument of type amount, expected real");
			}

			@Override
			public BigDecimal visitBoolean(McBooleanDataValue value) {
				throw new IllegalArgumentException("Argument of type boolean, expected real");
			}

			@Override
			public BigDecimal visitDate(McDateDataValue value) {
				throw new IllegalArgumentException("Argument of type date, expected real");
			}

			@Override
			public BigDecimal visitString(McStringDataValue value) {
				throw new IllegalArgumentException("Argument of type string, expected real");
			}

			@Override
			public BigDecimal visitTime(McTimeDataValue value) {
				throw new IllegalArgumentException("Argument of type time, expected real");
			}

			@Override
			public BigDecimal visitPopup(McPopupDataValue value) {
				throw new IllegalArgumentException("Argument of type popup, expected real");
			}

			@Override
			public BigDecimal visitDataMap(McDataMapDataValue dataMapValue) {
				throw new IllegalArgumentException("Argument of type data map, expected real");
			}

			@Override
			public BigDecimal visitInteger(McIntegerDataValue value) {
				return new BigDecimal(value.intValue());
			}

			@Override
			public BigDecimal visitReal(McRealDataValue value) {
				return value.decimalValue();
			}
		});
	}

}
