/*
 * Immutable string data value whose constructor either enforces a byte-length limit or truncates
 * to it, and records the McStringDataType for that limit. Static factories choose the limit and
 * the safe flag. Shared NULL, UNDEFINED and empty server-limited instances are reused. A separate
 * server form of the text is either given at creation or derived lazily by trimming. Equality and
 * hashing use the exact text, ordering uses the client collator, and serialization swaps the
 * object for an StS carrying the text, the server form and the limit.
 */
package com.zalralix.api.data.datavalue;

import com.zalralix.api.data.type.McStringDataType;
import com.zalralix.util.McOpt;
import com.zalralix.util.McStringUtil;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.messages.McLocaleManager;
import com.zalralix.util.messages.McUtilTextServer;

import java.text.Collator;
import java.util.regex.Pattern;

import ser.StS;

public final class McStringDataValue extends McDataValue {

	private static final long serialVersionUID = 1L;

	private final static String SPS_CR_NL = " *\r?\n"; // - preceding spaces and optional CR followed by LF
	private final static String NL = "\n";
	private final static String RB = "]";
	private final static String LB = "[";
	/**
	 * Replacement text: a literal backslash followed by the whole match ($0), so each matched
	 * character comes out escaped.
	 */
	private final static String ESC_REGEX_TEMPLATE = "\\\\$0";
	private final static String EXPR_SPECIAL_CHARS = "'\\";
	private final static String EXPR_WILDCARD_CHAR = ".";
	/**
	 * Prefixing each of the quote and backslash characters with a backslash puts them in
	 * regex-literal form for the character class below.
	 */
	private final static String ESC_EXPR_SPECIAL_CHARS = EXPR_SPECIAL_CHARS.replaceAll(EXPR_WILDCARD_CHAR, ESC_REGEX_TEMPLATE);
	/**
	 * Character class matching one single quote or one backslash; escString uses it.
	 */
	private final static Pattern ESC_EXPR_SPECIAL_CHARS_PAT = Pattern.compile(LB + ESC_EXPR_SPECIAL_CHARS + RB);
	private final static Pattern SPACES_CR_NL_PAT = Pattern.compile(SPS_CR_NL);

	public static McStringDataValue emptyServerLimited() {
		return EMPTY_SERVER_LIMITED;
	}

	public static McStringDataValue createServerLimited(final String val) {
		// Limit comes from the server-limited string type; the server form stays null and is
		// computed on first demand.
		return new McStringDataValue(val, false, McStringDataType.getServerLimited().getMaxLength(), false);
	}

	public static McStringDataValue create(final String val, final int maxLength) {
		return new McStringDataValue(val, false, maxLength, false);
	}

	public static McStringDataValue create(final String val, final String serverVal, final int maxLength) {
		return new McStringDataValue(val, serverVal, false, maxLength, false);
	}

	/**
	 * The safe variant truncates an over-long value instead of throwing.
	 */
	public static McStringDataValue createSafe(final String val, final int maxLength) {
		return new McStringDataValue(val, false, maxLength, true);
	}

	public static McStringDataValue createUnlimited(final String val) {
		return new McStringDataValue(val, false, McStringDataType.MAX_VALUE.intValue(), false);
	}

	public static McStringDataValue createRawUnlimited(final String val) {
		// Server form is the input itself, so serverStringValue() returns it untrimmed.
		return new McStringDataValue(val, val, false, McStringDataType.MAX_VALUE.intValue(), false);
	}

	// most used string
	private final static McStringDataValue UNDEFINED = new McStringDataValue("", false, 0, false);
	/**
	 * Must follow UNDEFINED, because statics initialize in textual order and this copy reads
	 * UNDEFINED's text and limit (empty text, limit 0).
	 */
	private final static McStringDataValue NULL = new McStringDataValue(UNDEFINED, true);
	private final static McStringDataValue EMPTY_SERVER_LIMITED = new McStringDataValue("", false, McStringDataType.getServerLimited().getMaxLength(), false);

	public static McStringDataValue getNull() {
		return NULL;
	}

	public static McStringDataValue undefined() {
		return UNDEFINED;
	}

	@Override
	protected McDataValue getUndefined() {
		return undefined();
	}

	/**
	 * Transient, so it is not serialized; only doCompare uses it, never equality or hashing.
	 */
	private final transient Collator collator = McLocaleManager.getClientCollator();
	private final String value;
	/**
	 * Volatile so a lazily computed trim stored by one thread is seen by others; a race only
	 * recomputes the same value.
	 */
	private volatile String serverStringValue;
	private final McStringDataType type;
	/**
	 * Computed from the stored text at construction, after any truncation.
	 */
	private final int hash;
	private final boolean safe;

	private McStringDataValue(final String val, final boolean isNull, final int maxLength, final boolean safe) {
		this(val, null, isNull, maxLength, safe);
	}

	private McStringDataValue(final McStringDataValue val, final boolean isNull) {
		this(val.stringValue(), isNull, val.getType().getMaxLength(), val.safe);
	}

	private McStringDataValue(final String val, final String serverVal, final boolean isNull, final int maxLength, final boolean safe) {
		super(isNull);
		this.safe = safe;
		// The type is looked up per maxLength, so getType().getMaxLength() reports the limit this
		// value was checked against.
		this.type = McStringDataType.get(McOpt.opt(maxLength));
		if (safe) {
			this.value = McStringUtil.truncateUnicodeString(val, maxLength);
		} else {
			// The unsafe path rejects surrogate characters, then compares the byte length, not the
			// char count, with maxLength; e.g. maxLength 3 and a value measuring 4 bytes throws.
			if (McStringUtil.containsSurrogateCharacter(val)) {
				throw McError.create(McUtilTextServer.stringContainsUnsupportedUnicodeCharacters(val));
			}
			final int byteLength = McStringUtil.getByteLength(val);
			if (byteLength > maxLength) {
				throw McError.create(McUtilTextServer.stringExceedsMaxLengthError(val, byteLength, maxLength));
			} else {
				this.value = val;
			}
		}
		serverStringValue = serverVal;
		this.hash = value.hashCode();
	}

	public String stringValue() {
		return value;
	}

	public String serverStringValue() {
		// Reads the volatile field once into a local so the null check and the return see the same
		// value.
		String sString = serverStringValue;
		if (sString == null) {
			sString = value.trim();
			serverStringValue = sString;
		}
		return sString;
	}

	public MiOpt<String> serverStringValueOpt() {
		// Reads the field directly without triggering the lazy trim, so it holds only a value
		// given at creation or one cached by an earlier serverStringValue() call.
		return McOpt.opt(serverStringValue);
	}

	@Override
	public McStringDataType getType() {
		return type;
	}

	/**
	 * Uses this string equals if no line-feed characters exist. Otherwise the
	 * comparison ignores different line separators, i.e. if line-feed
	 * character exists, all CR NL sequences are converted to simple NL
	 * characters. Additionally all spaces preceding such sequences
	 * are removed.
	 *
	 * @param other the string to compare this string against
	 * @return true if the strings are equal or if they only differ in types of
	 *         line-separators
	 */
	public boolean equalsIgnoreLineSeparatorType(final McStringDataValue other) {
		if (value == other.value) { // Optimization - interned "Empty" strings
			return true;
		} else if (value == null || other.value == null) { // Two NULL strings are equal, but if one is NULL the equality depends on the second
			return false;
		} else if (value.contains(NL) || other.value.contains(NL)) {
			// Example: 'a', two spaces, CR, LF, 'b' and 'a', LF, 'b' both become 'a', LF, 'b' and
			// compare equal; the trim also drops outer whitespace, but only in this branch.
			final String normalizedThis = SPACES_CR_NL_PAT.matcher(value).replaceAll(NL).trim();
			final String normalizedOther = SPACES_CR_NL_PAT.matcher(other.value).replaceAll(NL).trim();
			return equalsValues(normalizedThis, normalizedOther);
		} else {
			// When neither side has an LF, this falls back to the inherited equalsTS.
			return equalsTS(other);
		}
	}

	@Override
	protected int doCompare(final McDataValue otherDataValue) {
		final McStringDataValue other = (McStringDataValue)otherDataValue;
		// Orders by the client locale's collator rather than by char code, while equality uses
		// exact String.equals.
		return collator.compare(value, other.value);
	}

	@Override
	protected boolean dataValueEquals(final Object o) {
		if (this == o) {
			return true;
		}
		// Requires the exact same runtime class, not merely a compatible one.
		if (o == null || o.getClass() != getClass()) {
			return false;
		}

		final McStringDataValue sdv = (McStringDataValue)o;
		return equalsValues(value, sdv.value);
	}

	private static boolean equalsValues(final String thisValue, final String sdvValue) {
		return sdvValue.equals(thisValue);
	}

	@Override
	protected int dataValueHashCode() {
		return hash;
	}

	@Override
	protected String dataValueToString() {
		return stringValue();
	}

	// custom serialization methods follow:
	private Object readResolve() {
		// Maps a deserialized null instance back to the shared NULL singleton so identity checks
		// against getNull() hold.
		return isNull() ? NULL : this;
	}

	private Object writeReplace() {
		final StS serializedValue = new StS(value, serverStringValue, type.getMaxLength());
		// Null values are written as the NULL singleton; others as an StS built from the text, the
		// raw server field (possibly null) and the limit.
		return isNull() ? NULL : serializedValue;
	}

	// for visitors
	@Override
	public <R> R accept(final MiDataValueVisitor<R> visitor) {
		return visitor.visitString(this);
	}

	@Override
	public <E extends Throwable> void acceptVoid(final MiDataValueVoidVisitor<E> visitor) throws E {
		visitor.visitString(this);
	}

	@Override
	public void acceptVoid(final MiDataValueVoidVisitorNoExn visitor) {
		visitor.visitString(this);
	}

	private String escString() {
		// Backslash-escapes each single quote and backslash; e.g. it's becomes it\'s.
		return ESC_EXPR_SPECIAL_CHARS_PAT.matcher(stringValue()).replaceAll(ESC_REGEX_TEMPLATE);
	}

	@Override
	public String asExprString() {
		// Example: the text it's yields 'it\'s'.
		return "'" + escString() + "'"; // note that strings are terminated by a terminal quote-symbol
	}

}
