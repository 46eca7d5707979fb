/*
 * Turns a data value into expression-language text by dispatching through the visitor interface,
 * using one shared instance that holds no state. Each visit method hands the value to its own
 * asExprString. Reals are the only values whose output is changed, so that a printed real still
 * reads back as a decimal rather than an integer.
 */
package com.zalralix.expression.formatters;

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

/**
 * A value as expression-language literal text that parses back to an equal literal; a real always
 * shows a decimal point. Data maps have no literal form and fail.
 */
public final class McExpressionValueFormatter implements MiDataValueVisitor<String> {

	private static final McExpressionValueFormatter INSTANCE = new McExpressionValueFormatter();

	private McExpressionValueFormatter() {}

	/**
	 * There is only this one instance; it has no fields, so every caller can share it.
	 */
	public static MiDataValueVisitor<String> getInstance() {
		return INSTANCE;
	}

	/**
	 * Every visit method goes through here, so apart from reals the printed form is exactly what
	 * asExprString returns.
	 */
	private static String format(final McDataValue value) {
		return value.asExprString();
	}

	@Override
	public String visitAmount(final McAmountDataValue amount) {
		return format(amount);
	}

	@Override
	public String visitBoolean(final McBooleanDataValue bool) {
		return format(bool);
	}

	@Override
	public String visitDate(final McDateDataValue date) {
		return format(date);
	}

	@Override
	public String visitInteger(final McIntegerDataValue integer) {
		return format(integer);
	}

	@Override
	public String visitString(final McStringDataValue string) {
		return format(string);
	}

	@Override
	public String visitTime(final McTimeDataValue time) {
		return format(time);
	}

	@Override
	public String visitPopup(final McPopupDataValue popup) {
		return format(popup);
	}

	@Override
	public String visitReal(final McRealDataValue real) {
		// If the text has no '.', then '.0' is appended: "3" becomes "3.0", which the lexer reads
		// as DECIMAL instead of INT; "1.5" is returned unchanged.
		final String text = format(real);
		return text.indexOf('.') < 0 ? text + ".0" : text;
	}

	@Override
	public String visitDataMap(final McDataMapDataValue dataMap) {
		return format(dataMap);
	}
}
