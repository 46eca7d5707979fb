package com.zalralix.expression.formatters;

import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataMapDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.data.datavalue.MiDataValueVisitor;
import com.zalralix.util.errorhandling.McError;

/**
 * A value as an SQL literal. Strings are quoted with every quote doubled, so no value can end the
 * literal. Dates and times are {@code DATE 'yyyy-mm-dd'} and {@code TIME 'hh:mm:ss'}, amounts and
 * reals plain decimals, popups their ordinal (the literal name as a string when no ordinal is
 * known), null values {@code NULL}.
 * <p>
 * A boolean is {@code 1} or {@code 0} inside an expression (isSubExpression), and the condition
 * {@code 1 = 1} or {@code 1 = 0} where it stands alone.
 * <p>
 * In pattern mode a string is an expression-language LIKE pattern (* for any characters, \ taking
 * the next character literally) turned into an SQL LIKE pattern for {@code ESCAPE '\'}: * becomes
 * %, and %, _ and \ are escaped with \.
 */
public final class McSqlValueFormatter implements MiDataValueVisitor<String> {

	private static final String NULL = "NULL";
	private static final char QUOTE = '\'';
	private static final char ESCAPE = '\\';

	private final boolean isSubExpression;
	private final boolean usePatternMode;

	private McSqlValueFormatter(final boolean isSubExpression, final boolean usePatternMode) {
		this.isSubExpression = isSubExpression;
		this.usePatternMode = usePatternMode;
	}

	public static MiDataValueVisitor<String> create(final boolean isSubExpression, final boolean usePatternMode) {
		return new McSqlValueFormatter(isSubExpression, usePatternMode);
	}

	/** The text as a quoted SQL string literal. */
	public static String quote(final String text) {
		final StringBuilder sb = new StringBuilder(text.length() + 2).append(QUOTE);
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			if (c == QUOTE) {
				sb.append(QUOTE);
			}
			sb.append(c);
		}
		return sb.append(QUOTE).toString();
	}

	/** The expression-language pattern as SQL LIKE pattern text (not yet quoted). */
	public static String likePattern(final String pattern) {
		final StringBuilder sb = new StringBuilder(pattern.length() + 4);
		for (int i = 0; i < pattern.length(); i++) {
			final char c = pattern.charAt(i);
			if (c == ESCAPE && i + 1 < pattern.length()) {
				appendLiteral(sb, pattern.charAt(++i));
			} else if (c == '*') {
				sb.append('%');
			} else {
				appendLiteral(sb, c);
			}
		}
		return sb.toString();
	}

	private static void appendLiteral(final StringBuilder sb, final char c) {
		if (c == '%' || c == '_' || c == ESCAPE) {
			sb.append(ESCAPE);
		}
		sb.append(c);
	}

	@Override
	public String visitString(final McStringDataValue string) {
		if (string.isNull()) {
			return NULL;
		}
		return quote(this.usePatternMode ? likePattern(string.stringValue()) : string.stringValue());
	}

	@Override
	public String visitBoolean(final McBooleanDataValue bool) {
		if (bool.isNull()) {
			return NULL;
		}
		if (this.isSubExpression) {
			return bool.booleanValue() ? "1" : "0";
		}
		return bool.booleanValue() ? "1 = 1" : "1 = 0";
	}

	@Override
	public String visitInteger(final McIntegerDataValue integer) {
		return integer.isNull() ? NULL : Integer.toString(integer.intValue());
	}

	@Override
	public String visitReal(final McRealDataValue real) {
		return real.isNull() ? NULL : real.decimalValue().toPlainString();
	}

	@Override
	public String visitAmount(final McAmountDataValue amount) {
		return amount.isNull() ? NULL : amount.bigDecimalValue().toPlainString();
	}

	@Override
	public String visitDate(final McDateDataValue date) {
		if (date.isNull()) {
			return NULL;
		}
		return String.format("DATE '%04d-%02d-%02d'", date.getYear(), date.getMonth(), date.getDay());
	}

	@Override
	public String visitTime(final McTimeDataValue time) {
		if (time.isNull()) {
			return NULL;
		}
		return String.format("TIME '%02d:%02d:%02d'", time.getHours(), time.getMinutes(), time.getSeconds());
	}

	@Override
	public String visitPopup(final McPopupDataValue popup) {
		if (popup.resolveOrdinal()) {
			return Integer.toString(popup.getValue().intValue());
		}
		return quote(popup.getLiteralName().asString());
	}

	@Override
	public String visitDataMap(final McDataMapDataValue dataMap) {
		throw McError.createNotSupported("A data map has no SQL literal");
	}
}
