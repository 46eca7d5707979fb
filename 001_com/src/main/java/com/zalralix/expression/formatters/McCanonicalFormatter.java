package com.zalralix.expression.formatters;

import com.zalralix.api.data.datavalue.McDataMapDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;

/**
 * A deterministic text per value, equal for equal values: the expression literal, with popups as
 * type and normalized literal in canonical (case-folded) form, NULL for null values, and data maps
 * in their plain string form.
 */
public final class McCanonicalFormatter {

	public static final McCanonicalFormatter INSTANCE = new McCanonicalFormatter();

	private static final String NULL = "NULL";

	private McCanonicalFormatter() {}

	public McStringDataValue format(final McDataValue value) {
		return McStringDataValue.createUnlimited(text(value));
	}

	private static String text(final McDataValue value) {
		if (value.isNull()) {
			return value.getType().getTypeName().asCanonical() + ":" + NULL;
		}
		if (value instanceof McPopupDataValue) {
			final McPopupDataValue popup = (McPopupDataValue)value;
			return popup.getPopupType().asCanonical() + "'" + popup.getLiteralName().asCanonical();
		}
		if (value instanceof McDataMapDataValue) {
			return value.getAsString();
		}
		return value.accept(McExpressionValueFormatter.getInstance());
	}
}
