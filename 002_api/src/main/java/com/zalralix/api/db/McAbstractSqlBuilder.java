/*
 * Builds one SQL statement from hand-written fragments that carry ^{name} markers, plus a map from
 * marker names to bindings that produce the SQL text for each marker. Fragment methods such as
 * append, placeholder, val, id, like, idList and expr add text to a shared buffer, and the inline
 * ones create numbered internal markers and bind them at once. The typed set... methods bind a
 * name the caller put in a marker. Because lookup only happens in sqlBuild, a marker may be
 * appended before or after its binding is set, but each name can be bound only once. sqlBuild adds
 * database-specific bracket bindings and then replaces every marker in one pass, checking the
 * hand-written text between markers as it goes.
 */
package com.zalralix.api.db;

import com.zalralix.api.McCallException;
import com.zalralix.api.data.collection.MiValueAssigner;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McLiteralName;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.data.datavalue.MiDataValueVisitor;
import com.zalralix.api.data.datavalue.MiLiteralName;
import com.zalralix.api.data.toolkit.McAmount;
import com.zalralix.api.data.toolkit.McBool;
import com.zalralix.api.data.toolkit.McDate;
import com.zalralix.api.data.toolkit.McInt;
import com.zalralix.api.data.toolkit.McPopup;
import com.zalralix.api.data.toolkit.McReal;
import com.zalralix.api.data.toolkit.McStr;
import com.zalralix.api.data.toolkit.McTime;
import com.zalralix.expression.McEvaluatorException;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.contexts.McEvaluationContext;
import com.zalralix.expression.formatters.McSqlValueFormatter;
import com.zalralix.expression.translation.McZalralixSqlTranslator;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;

import java.math.BigDecimal;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Simple building-block for sql-spells.
 */
public abstract class McAbstractSqlBuilder<SB extends McAbstractSqlBuilder> implements MiValueAssigner<SB> {

	/**
	 * Both names use only characters that the placeholder patterns accept, so a ^{:sb:} or ^{:eb:}
	 * written into a pattern string is found again as a marker when binding text is rescanned
	 * during sqlBuild.
	 */
	private static final String SBR = ":sb:"; /* Sql square bracket */
	private static final String EBR = ":eb:"; /* Sql end square bracket */

	/**
	 * These four bindings are registered by the constructor for the "^^", "{{", "}}" and empty
	 * names; the static text bindings append their character with no trailing space.
	 */
	private static final McPlaceholderStaticTextBinding HAT_REPLACEMENT_BINDING = new McPlaceholderStaticTextBinding("^");
	private static final McPlaceholderStaticTextBinding LEFT_CURLY_BRACE_BINDING = new McPlaceholderStaticTextBinding("{");
	private static final McPlaceholderStaticTextBinding RIGHT_CURLY_BRACE_BINDING = new McPlaceholderStaticTextBinding("}");
	private static final McPlaceholderValueBinding EMPTY_STRING_BINDING = new McPlaceholderValueBinding(McStr.EMPTY);

	private static final String NEW_LINE = System.lineSeparator();
	/**
	 * The external form forbids a leading space, so a marker written by a caller can never name an
	 * internal placeholder such as " _0". The internal form below allows one leading space so that
	 * the generated names are still found during substitution.
	 */
	private static final String EXTERNAL_PLACEHOLDER = "\\^\\{([a-zA-Z0-9.:_]*)\\}";
	private static final Pattern EXTERNAL_PLACEHOLDER_PATTERN = Pattern.compile(EXTERNAL_PLACEHOLDER);
	private static final String INTERNAL_PLACEHOLDER = "\\^\\{( ?[a-zA-Z0-9.:_]*)\\}";
	/**
	 * A marker is either a placeholder or one of the doubled escapes; for example "^^" stands for
	 * a single literal caret.
	 */
	private static final String SUBSTITUSION_MARKERS = INTERNAL_PLACEHOLDER + "|\\^\\^|\\{\\{|\\}\\}";
	private static final Pattern SUBSTITUTION_MARKER_PATTERN = Pattern.compile(SUBSTITUSION_MARKERS);
	@SuppressWarnings("null")
	private static final char[] FORBIDDEN_CHARACTERS_OUTSIDE_MARKERS = { '^', '{', '}', '\'', ';' };
	private static final String FORBIDDEN_CHARACTERS_OUTSIDE_MARKERS_STR = String.valueOf(FORBIDDEN_CHARACTERS_OUTSIDE_MARKERS);

	/**
	 * Statement text with all markers still unresolved; it is only ever appended to, and markers
	 * are replaced in a copy at build time.
	 */
	private final StringBuilder placeholderStatement;
	/**
	 * Keyed by marker name, without the ^{ } wrapper; escape tokens such as "^^" are stored under
	 * the whole token.
	 */
	private final MiMap<MiKey, McPlaceholderBinding> placeholderBindings = McTypeSafe.createHashMap();
	/**
	 * Counter for generated internal names; it only grows, so each inline value in one builder
	 * gets a distinct name.
	 */
	private int internalPlaceholders = 0;

	/**
	 * Subclasses return themselves, so chained calls keep the concrete builder type instead of the
	 * abstract one.
	 */
	protected abstract SB getThis();

	/** Create SqlBuilder. */
	McAbstractSqlBuilder() {
		placeholderStatement = new StringBuilder();

		// Reserving these names up front lets substitution treat escapes like any other binding.
		// It also means that a later setter using one of these names throws the duplicate error.
		registerPlaceholderAssignment(McKey.key("^^"), HAT_REPLACEMENT_BINDING);
		registerPlaceholderAssignment(McKey.key("{{"), LEFT_CURLY_BRACE_BINDING);
		registerPlaceholderAssignment(McKey.key("}}"), RIGHT_CURLY_BRACE_BINDING);
		registerPlaceholderAssignment(McKey.key(""), EMPTY_STRING_BINDING);
	}

	/**
	 * putTS reports the previous binding, and any previous binding counts as a duplicate, whether
	 * it came from a user setter, an internal placeholder or the reserved names. For example,
	 * setInt("x", 1) followed by setStr("x", "a") throws here.
	 */
	private void registerPlaceholderAssignment(final MiKey placeholderName, final McPlaceholderBinding binding) {
		final MiOpt<McPlaceholderBinding> replacing = getPlaceholderBindings().putTS(placeholderName, binding);
		if (replacing.isDefined()) {
			throw McError.create("Placeholder value declared more than once: '" + placeholderName.asString() + "'");
		}
	}

	MiMap<MiKey, McPlaceholderBinding> getPlaceholderBindings() {
		return placeholderBindings;
	}

	public SB append(final MiKey sqlCommand) {
		return append(sqlCommand.asString());
	}

	/**
	 * Validation runs before anything is appended, so a rejected fragment throws and leaves the
	 * statement unchanged.
	 */
	public SB append(final String sqlCommand) {
		validate(sqlCommand);
		ensureWhitespace(sqlCommand);
		placeholderStatement.append(sqlCommand);

		return getThis();
	}

	public SB nl() {
		placeholderStatement.append(NEW_LINE);
		return getThis();
	}

	/**
	 * Inserts one separating space only when needed. For example, after "WHERE", appending "a =
	 * ^{v}" gives "WHERE a = ^{v}", while " a" is appended as it is. Called with "", it just
	 * separates the next token from any preceding non-whitespace.
	 */
	private void ensureWhitespace(final String nextContent) {
		if (!nextContent.startsWith(" ")) {
			if (placeholderStatement.length() > 0 && !Character.isWhitespace(placeholderStatement.charAt(placeholderStatement.length() - 1))) {
				placeholderStatement.append(' ');
			}
		}
	}

	/**
	 * Walks the fragment alternately through plain text and markers. "a = ^{x} AND b = 'y'" fails
	 * on the quote, and "^{a b}" is not a marker at all, so its caret is checked as plain text and
	 * rejected.
	 */
	private void validate(final String statement) {
		final Matcher validator = SUBSTITUTION_MARKER_PATTERN.matcher(statement);
		int pos = 0;
		while (validator.find()) {
			validateSqlContent(statement.substring(pos, validator.start()));
			validateMarker(statement.substring(validator.start(), validator.end()));
			pos = validator.end();
		}
		validateSqlContent(statement.substring(pos));
	}

	@SuppressWarnings("null")
	private void validateSqlContent(final String sqlContent) {
		if (containsInvalidCharacters(sqlContent)) {
			throw McError.create("Illegal content in sql statement builder: [[" + sqlContent
					+ "]]. The following characters are not allowed: [["
					+ FORBIDDEN_CHARACTERS_OUTSIDE_MARKERS_STR + "]]... Check for ill-formed or missing placeholders.");
		}
		// A double hyphen would start an SQL line comment, so it is refused anywhere in the plain
		// text, even inside what looks like a word.
		if (sqlContent.contains("--")) {
			throw McError.create("Comments are not allowed in sql statement builder: ["
					+ "[" + sqlContent + "]].");
		}
	}

	/**
	 * Checks every character against each forbidden one and stops at the first hit; an empty
	 * string yields false.
	 */
	private boolean containsInvalidCharacters(final String s) {

		final CharacterIterator chars = new StringCharacterIterator(s);

		for (char c = chars.first(); c != CharacterIterator.DONE; c = chars.next()) {
			for (final char forbiddenC : FORBIDDEN_CHARACTERS_OUTSIDE_MARKERS) {
				if (c == forbiddenC) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Internal-form markers also reach this check, so a caller writing "^{ _0}" is rejected here
	 * because the external pattern allows no space.
	 */
	private void validateMarker(final String marker) {
		if (marker.equals("^^")) {
			return;
		}
		if (marker.equals("{{")) {
			return;
		}
		if (marker.equals("}}")) {
			return;
		}
		if (EXTERNAL_PLACEHOLDER_PATTERN.matcher(marker).matches()) {
			return;
		}
		throw McError.create("Ill-formatted placeholder: '" + marker + "'. Format is ^{([a-zA-Z0-9.:_]*)}");
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McAbstractSqlBuilder:\n").append(placeholderStatement.toString());
		return sb.toString();
	}

	/**
	 * An identifier starts with a letter, followed by letters, digits or underscores; a namespaced
	 * one joins identifiers with colons, as in "ns:Table_1".
	 */
	private final static String ID_PATTERN_STR = "[a-zA-Z]+[_a-zA-Z0-9]*";
	private final static String NS_ID_PATTERN_STR = ID_PATTERN_STR + "(:" + ID_PATTERN_STR + ")*";
	private final static Pattern NS_ID_PATTERN = Pattern.compile(NS_ID_PATTERN_STR);
	private final static Pattern DOTTED_NS_ID_PATTERN = Pattern.compile(NS_ID_PATTERN_STR + "\\." + NS_ID_PATTERN_STR);
	private final static int MAX_ZALRALIX_ID_LENGTH = 28;

	/**
	 * Accepts either one namespaced identifier or two joined by a single dot, and binds the
	 * truncated form. The id is emitted verbatim, followed by a space, when the statement is
	 * built.
	 */
	public SB setId(final MiKey placeholderName, final MiKey id) {

		final String idString = id.asString();

		final Matcher dottedMatcher = DOTTED_NS_ID_PATTERN.matcher(idString);
		final MiKey registerId;
		if (dottedMatcher.matches()) {
			/* The id may be a qualified pair of two identifiers; each identifier is truncated individually. */
			final String[] ids = idString.split("\\.");
			registerId = McKey.key(truncateZalralixId(ids[0]) + "." + truncateZalralixId(ids[1]));
		}
		else {
			final Matcher matcher = NS_ID_PATTERN.matcher(idString);
			// Anything matching neither form, for example "1abc", "a.b.c" or an id with a hyphen,
			// is rejected before anything is bound.
			if (!matcher.matches()) {
				throw McError.create("Invalid content in Zalralix ID '" + idString
						+ "'. Format is " + NS_ID_PATTERN_STR + " (optionally followed by .<id>)");
			}
			registerId = McKey.key(truncateZalralixId(idString));
		}

		registerPlaceholderAssignment(placeholderName, new McPlaceholderIdBinding(registerId));
		return getThis();
	}

	/**
	 * Colons count toward the length: a 30-character id keeps its first 28 characters, and shorter
	 * ids are returned unchanged.
	 */
	private String truncateZalralixId(final String s) {
		/* Truncate to MAX_ZALRALIX_ID_LENGTH. */
		return s.substring(0, Math.min(s.length(), MAX_ZALRALIX_ID_LENGTH));
	}

	public SB setId(final String placeholderName, final MiKey id) {
		return setId(McKey.key(placeholderName), id);
	}

	public SB setId(final MiKey placeholderName, final String id) {
		return setId(placeholderName, McKey.key(id));
	}

	public SB setId(final String placeholderName, final String id) {
		return setId(McKey.key(placeholderName), McKey.key(id));
	}

	/**
	 * Writes an internal marker at the current position and binds it straight away, so the id can
	 * never be left unbound.
	 */
	public SB id(final MiKey id) {
		final MiKey placeholderName = internalPlaceholder();
		placeholder(placeholderName, true);
		return setId(placeholderName, id);
	}

	public SB id(final String id) {
		return id(McKey.key(id));
	}

	@Override
	public SB setBool(final MiKey placeholderName, final McBooleanDataValue bool) {
		// Every typed setter ends in a value binding like this one; formatting into SQL text
		// happens only at build time, through SIMPLE_VALUE_FORMATTER.
		registerPlaceholderAssignment(placeholderName, new McPlaceholderValueBinding(bool));
		return getThis();
	}

	@Override
	public SB setBool(final String placeholderName, final McBooleanDataValue bool) {
		return setBool(McKey.key(placeholderName), bool);
	}

	@Override
	public SB setBool(final MiKey placeholderName, final boolean bool) {
		return setBool(placeholderName, McBool.val(bool));
	}

	@Override
	public SB setBool(final String placeholderName, final boolean bool) {
		return setBool(McKey.key(placeholderName), bool);
	}

	@Override
	public SB setStr(final MiKey placeholderName, final McStringDataValue str) {
		registerPlaceholderAssignment(placeholderName, new McPlaceholderValueBinding(str));
		return getThis();
	}

	@Override
	public SB setStr(final String placeholderName, final McStringDataValue str) {
		return setStr(McKey.key(placeholderName), str);
	}

	@Override
	public SB setString(final MiKey placeholderName, final String string) {
		// The string setters differ only in which McStr factory builds the value: text here, val
		// for the plain variant and trunc for the variant with a maximum length.
		return setStr(placeholderName, McStr.text(string));
	}

	@Override
	public SB setString(final String placeholderName, final String string) {
		return setString(McKey.key(placeholderName), string);
	}

	@Override
	public SB setStr(final MiKey placeholderName, final String str255) {
		return setStr(placeholderName, McStr.val(str255));
	}

	@Override
	public SB setStr(final String placeholderName, final String str255) {
		return setStr(McKey.key(placeholderName), str255);
	}

	@Override
	public SB setStr(final MiKey placeholderName, final String strN, final int maxLen) {
		return setStr(placeholderName, McStr.trunc(strN, maxLen));
	}

	@Override
	public SB setStr(final String placeholderName, final String strN, final int maxLen) {
		return setStr(McKey.key(placeholderName), strN, maxLen);
	}

	@Override
	public SB setPopup(final MiKey placeholderName, final McPopupDataValue popup) {
		registerPlaceholderAssignment(placeholderName, new McPlaceholderValueBinding(popup));
		return getThis();
	}

	@Override
	public SB setPopup(final String placeholderName, final McPopupDataValue popup) {
		return setPopup(McKey.key(placeholderName), popup);
	}

	@Override
	public SB setPopup(final MiKey placeholderName, final MiKey popupTypeKey, final MiLiteralName literalKey) {
		return setPopup(placeholderName, McPopup.val(popupTypeKey, literalKey));
	}

	@Override
	public SB setPopup(final String placeholderName, final MiKey popupTypeKey, final MiLiteralName literalKey) {
		return setPopup(McKey.key(placeholderName), popupTypeKey, literalKey);
	}

	@Override
	public SB setPopup(final MiKey placeholderName, final String popupTypeName, final MiLiteralName literalName) {
		return setPopup(placeholderName, McKey.key(popupTypeName), literalName);
	}

	@Override
	public SB setPopup(final String placeholderName, final String popupTypeName, final MiLiteralName literalName) {
		return setPopup(McKey.key(placeholderName), popupTypeName, literalName);
	}

	@Override
	public SB setPopup(final MiKey placeholderName, final String popupTypeName, final String literalName) {
		return setPopup(placeholderName, McKey.key(popupTypeName), McLiteralName.literalName(literalName));
	}

	@Override
	public SB setPopup(final String placeholderName, final String popupTypeName, final String literalName) {
		return setPopup(McKey.key(placeholderName), popupTypeName, literalName);
	}

	public SB setPopup(final MiKey placeholderName, final MiKey popupTypeName, final MiLiteralName literalName, final int ordinalValue) {
		// Builds the popup value from its type, literal key and ordinal, with empty text.
		return setPopup(placeholderName, McPopup.val(popupTypeName, literalName.asKey(), ordinalValue, McText.empty()));
	}

	public SB setPopup(final String placeholderName, final MiKey popupTypeName, final MiLiteralName literalName, final int ordinalValue) {
		return setPopup(McKey.key(placeholderName), popupTypeName, literalName, ordinalValue);
	}

	public SB setPopup(final MiKey placeholderName, final String qualifiesPopupValue) {
		return setPopup(placeholderName, McPopup.val(qualifiesPopupValue));
	}

	public SB setPopup(final String placeholderName, final String qualifiesPopupValue) {
		return setPopup(McKey.key(placeholderName), qualifiesPopupValue);
	}

	public SB setPopup(final MiKey placeholderName, final String qualifiesPopupValue, final int ordinalValue) {
		return setPopup(placeholderName, McPopup.val(qualifiesPopupValue, ordinalValue));
	}

	public SB setPopup(final String placeholderName, final String qualifiesPopupValue, final int ordinalValue) {
		return setPopup(McKey.key(placeholderName), qualifiesPopupValue, ordinalValue);
	}

	public SB setNil(final MiKey placeholderName, final MiKey popupTypeName) {
		// Binds the nil popup value of the given popup type instead of a literal.
		return setPopup(placeholderName, McPopup.nil(popupTypeName));
	}

	public SB setNil(final String placeholderName, final MiKey popupTypeName) {
		return setNil(McKey.key(placeholderName), popupTypeName);
	}

	public SB setNil(final MiKey placeholderName, final String popupTypeName) {
		return setNil(placeholderName, McKey.key(popupTypeName));
	}

	public SB setNil(final String placeholderName, final String popupTypeName) {
		return setNil(McKey.key(placeholderName), McKey.key(popupTypeName));
	}

	@Override
	public SB setInt(final MiKey placeholderName, final McIntegerDataValue integer) {
		registerPlaceholderAssignment(placeholderName, new McPlaceholderValueBinding(integer));
		return getThis();
	}

	@Override
	public SB setInt(final String placeholderName, final McIntegerDataValue integer) {
		return setInt(McKey.key(placeholderName), integer);
	}

	@Override
	public SB setInt(final MiKey placeholderName, final int integer) {
		return setInt(placeholderName, McInt.val(integer));
	}

	@Override
	public SB setInt(final String placeholderName, final int integer) {
		return setInt(McKey.key(placeholderName), integer);
	}

	@Override
	public SB setDate(final MiKey placeholderName, final McDateDataValue date) {
		registerPlaceholderAssignment(placeholderName, new McPlaceholderValueBinding(date));
		return getThis();
	}

	@Override
	public SB setDate(final String placeholderName, final McDateDataValue date) {
		return setDate(McKey.key(placeholderName), date);
	}

	@Override
	public SB setDate(final MiKey placeholderName, final int year, final int month, final int day) {
		return setDate(placeholderName, McDate.val(year, month, day));
	}

	@Override
	public SB setDate(final String placeholderName, final int year, final int month, final int day) {
		return setDate(McKey.key(placeholderName), year, month, day);
	}

	@Override
	public SB setDate(final MiKey placeholderName, final GregorianCalendar date) {
		return setDate(placeholderName, McDate.val(date));
	}

	@Override
	public SB setDate(final String placeholderName, final GregorianCalendar date) {
		return setDate(McKey.key(placeholderName), date);
	}

	public SB setNullDate(final MiKey placeholderName) {
		// Binds McDate.nullDate(), so a null date still goes through the value formatter like any
		// other date.
		return setDate(placeholderName, McDate.nullDate());
	}

	public SB setNullDate(final String placeholderName) {
		return setDate(placeholderName, McDate.nullDate());
	}

	@Override
	public SB setTime(final MiKey placeholderName, final McTimeDataValue time) {
		registerPlaceholderAssignment(placeholderName, new McPlaceholderValueBinding(time));
		return getThis();
	}

	@Override
	public SB setTime(final String placeholderName, final McTimeDataValue time) {
		return setTime(McKey.key(placeholderName), time);
	}

	@Override
	public SB setTime(final MiKey placeholderName, final int hours, final int minutes, final int seconds) {
		return setTime(placeholderName, McTime.val(hours, minutes, seconds));
	}

	@Override
	public SB setTime(final String placeholderName, final int hours, final int minutes, final int seconds) {
		return setTime(McKey.key(placeholderName), hours, minutes, seconds);
	}

	@Override
	public SB setTime(final MiKey placeholderName, final GregorianCalendar time) {
		return setTime(placeholderName, McTime.val(time));
	}

	@Override
	public SB setTime(final String placeholderName, final GregorianCalendar time) {
		return setTime(McKey.key(placeholderName), time);
	}

	public SB setNullTime(final MiKey placeholderName) {
		// Binds McTime.nullTime(), so a null time is formatted in the same way as any other time
		// value.
		return setTime(placeholderName, McTime.nullTime());
	}

	public SB setNullTime(final String placeholderName) {
		return setTime(placeholderName, McTime.nullTime());
	}

	@Override
	public SB setReal(final MiKey placeholderName, final McRealDataValue real) {
		registerPlaceholderAssignment(placeholderName, new McPlaceholderValueBinding(real));
		return getThis();
	}

	@Override
	public SB setReal(final String placeholderName, final McRealDataValue real) {
		return setReal(McKey.key(placeholderName), real);
	}

	@Override
	public SB setReal(final MiKey placeholderName, final BigDecimal real) {
		return setReal(placeholderName, McReal.val(real));
	}

	@Override
	public SB setReal(final String placeholderName, final BigDecimal real) {
		return setReal(McKey.key(placeholderName), real);
	}

	@Override
	public SB setReal(final MiKey placeholderName, final int real) {
		return setReal(placeholderName, McReal.val(real));
	}

	@Override
	public SB setReal(final String placeholderName, final int real) {
		return setReal(McKey.key(placeholderName), real);
	}

	@Override
	public SB setReal(final MiKey placeholderName, final double real) {
		return setReal(placeholderName, McReal.val(real));
	}

	@Override
	public SB setReal(final String placeholderName, final double real) {
		return setReal(McKey.key(placeholderName), real);
	}

	@Override
	public SB setAmount(final MiKey placeholderName, final McAmountDataValue amount) {
		registerPlaceholderAssignment(placeholderName, new McPlaceholderValueBinding(amount));
		return getThis();
	}

	@Override
	public SB setAmount(final String placeholderName, final McAmountDataValue amount) {
		return setAmount(McKey.key(placeholderName), amount);
	}

	@Override
	public SB setAmount(final MiKey placeholderName, final BigDecimal amount) {
		return setAmount(placeholderName, McAmount.val(amount));
	}

	@Override
	public SB setAmount(final String placeholderName, final BigDecimal amount) {
		return setAmount(McKey.key(placeholderName), amount);
	}

	@Override
	public SB setAmount(final MiKey placeholderName, final int amount) {
		return setAmount(placeholderName, McAmount.val(amount));
	}

	@Override
	public SB setAmount(final String placeholderName, final int amount) {
		return setAmount(McKey.key(placeholderName), amount);
	}

	@Override
	public SB setAmount(final MiKey placeholderName, final double amount) {
		return setAmount(placeholderName, McAmount.val(amount));
	}

	@Override
	public SB setAmount(final String placeholderName, final double amount) {
		return setAmount(McKey.key(placeholderName), amount);
	}

	@Override
	public SB setVal(final MiKey placeholderName, final McDataValue value) {
		registerPlaceholderAssignment(placeholderName, new McPlaceholderValueBinding(value));
		return getThis();
	}

	@Override
	public SB setVal(final String placeholderName, final McDataValue value) {
		return setVal(McKey.key(placeholderName), value);
	}

	@Override
	public SB setVal(final MiKey placeholderName, final MiOpt<McDataValue> value) {
		// An undefined option is refused with the placeholder name in the message, instead of
		// binding nothing.
		if (value.isNone()) {
			throw McError.create("Placeholder must be defined for placeholder: '" + placeholderName.asString() + "'");
		}
		return setVal(placeholderName, value.get());
	}

	@Override
	public SB setVal(final String placeholderName, final MiOpt<McDataValue> value) {
		return setVal(McKey.key(placeholderName), value);
	}

	@Override
	public SB setAll(final MiValueInspector record) {
		// Binds each field under its own name, so a field whose name is already bound, such as one
		// of the reserved escape names, throws the duplicate error.
		for (final MiKey fieldName : record.fieldNames()) {
			setVal(fieldName, record.getVal(fieldName));
		}
		return getThis();
	}

	public SB setAll(final MiKey context, final MiValueInspector record) {
		// The context must be a namespaced identifier; for context "c" and field "name", the
		// binding name is "c.name", which callers reference as ^{c.name}.
		if (!NS_ID_PATTERN.matcher(context.asString()).matches()) {
			throw McError.create("Invalid context: '" + context.asString() + "'. Format is " + NS_ID_PATTERN_STR);
		}
		MiKey contextPrefix = context.concat('.');
		for (final MiKey fieldName : record.fieldNames()) {
			setVal(contextPrefix.concat(fieldName), record.getVal(fieldName));
		}
		return getThis();
	}

	public SB setAll(final String context, final MiValueInspector record) {
		return setAll(McKey.key(context), record);
	}

	/**
	 * Unlike like(), this binds a caller-named marker, and its binding appends the ESCAPE clause
	 * itself, so the marker belongs directly after LIKE in the statement.
	 */
	private SB setPattern(final MiKey placeholderName, final String patternValue, final McSqlBuilder.MeMatch match, final MiOpt<Character> zeroOrMoreWildCard,
			final MiOpt<Character> exactlyOneWildCard) {
		registerPlaceholderAssignment(placeholderName, new McPlaceholderPatternBinding(McStr.text(makePatternString(patternValue, match, zeroOrMoreWildCard,
				exactlyOneWildCard))));
		return getThis();
	}

	public SB setPattern(final MiKey placeholderName, final String patternValue, final McSqlBuilder.MeMatch match, final char zeroOrMoreWildCard,
			final char exactlyOneWildCard) {
		return setPattern(placeholderName, patternValue, match, McOpt.opt(Character.valueOf(zeroOrMoreWildCard)),
				McOpt.opt(Character.valueOf(exactlyOneWildCard)));
	}

	public SB setPattern(final MiKey placeholderName, final McStringDataValue patternValue, final McSqlBuilder.MeMatch match, final char zeroOrMoreWildCard,
			final char exactlyOneWildCard) {
		return setPattern(placeholderName, McStr.of(patternValue), match, zeroOrMoreWildCard, exactlyOneWildCard);
	}

	public SB setPattern(final MiKey placeholderName, final String patternValue, final McSqlBuilder.MeMatch match) {
		return setPattern(placeholderName, patternValue, match, McOpt.none(), McOpt.none());
	}

	public SB setPattern(final MiKey placeholderName, final McStringDataValue patternValue, final McSqlBuilder.MeMatch match) {
		return setPattern(placeholderName, McStr.of(patternValue), match);
	}

	public SB setPattern(final MiKey placeholderName, final String patternValue) {
		// Without an explicit match mode, the pattern is treated as a substring search.
		return setPattern(placeholderName, patternValue, McSqlBuilder.MeMatch.CONTAINS);
	}

	public SB setPattern(final MiKey placeholderName, final McStringDataValue patternValue) {
		return setPattern(placeholderName, McStr.of(patternValue));
	}

	public SB setPattern(final String placeholderName, final String patternValue, final McSqlBuilder.MeMatch match, final char zeroOrMoreWildCard,
			final char exactlyOneWildCard) {
		return setPattern(McKey.key(placeholderName), patternValue, match, zeroOrMoreWildCard, exactlyOneWildCard);
	}

	public SB setPattern(final String placeholderName, final McStringDataValue patternValue, final McSqlBuilder.MeMatch match, final char zeroOrMoreWildCard,
			final char exactlyOneWildCard) {
		return setPattern(McKey.key(placeholderName), patternValue, match, zeroOrMoreWildCard, exactlyOneWildCard);
	}

	public SB setPattern(final String placeholderName, final String patternValue, final McSqlBuilder.MeMatch match) {
		return setPattern(McKey.key(placeholderName), patternValue, match);
	}

	public SB setPattern(final String placeholderName, final McStringDataValue patternValue, final McSqlBuilder.MeMatch match) {
		return setPattern(McKey.key(placeholderName), patternValue, match);
	}

	public SB setPattern(final String placeholderName, final String patternValue) {
		return setPattern(McKey.key(placeholderName), patternValue);
	}

	public SB setPattern(final String placeholderName, final McStringDataValue patternValue) {
		return setPattern(McKey.key(placeholderName), patternValue);
	}

	/**
	 * Emits "LIKE ^{ _n} ESCAPE ^{ _m}", with both markers internal and bound to string values, so
	 * the pattern is written as a value literal rather than as hand-written text.
	 */
	private SB like(final String patternValue, final McSqlBuilder.MeMatch match, final MiOpt<Character> zeroOrMoreWildCard,
			final MiOpt<Character> exactlyOneWildCard) {
		//note: patternValue is not a placeholder name.
		final String transformedPatternString = makePatternString(patternValue, match, zeroOrMoreWildCard, exactlyOneWildCard);

		// Makes sure that LIKE is separated from whatever precedes it; placeholder() then adds the
		// space before ESCAPE.
		ensureWhitespace("");
		placeholderStatement.append("LIKE");
		final MiKey patternPlaceholder = internalPlaceholder();
		placeholder(patternPlaceholder, true);
		setStr(patternPlaceholder, transformedPatternString);

		placeholderStatement.append("ESCAPE");
		final MiKey escapePlaceholder = internalPlaceholder();
		placeholder(escapePlaceholder, true);
		// A single backslash, matching the escape character that makePatternString puts before
		// literal %, _ and backslash.
		setStr(escapePlaceholder, "\\");
		return getThis();
	}

	/**
	 * Converts caller text into a LIKE pattern. With CONTAINS and no custom wildcards, "50%_x"
	 * becomes %50\%\_x%. With IS and the custom wildcards '*' and '?', "a*b?%" becomes a%b_\%,
	 * because '%' is escaped whenever it is not the active wildcard.
	 */
	private String makePatternString(final String patternValue, final McSqlBuilder.MeMatch match, final MiOpt<Character> zeroOrMoreWildCard,
			final MiOpt<Character> exactlyOneWildCard) {
		final String transformedPatternString;
		// The backslash is reserved as the escape character, so it cannot also act as a wildcard.
		if ((zeroOrMoreWildCard.isDefined() && zeroOrMoreWildCard.get().charValue() == '\\') ||
				(exactlyOneWildCard.isDefined() && exactlyOneWildCard.get().charValue() == '\\')) {
			throw McError.create("Wild card characters '\\' is not supported");
		}
		if (zeroOrMoreWildCard.isDefined() && zeroOrMoreWildCard.equals(exactlyOneWildCard)) {
			throw McError.create("Wild cards for zero-or-more and zero-or-one must be different");
		}
		// Later puts overwrite earlier ones, so the replacement for a character is settled by the
		// last rule below that names it.
		final MiMap<Character, String> charReplacements = McTypeSafe.createHashMap();
		charReplacements.putTS('\\', "\\\\");
		charReplacements.putTS('%', "\\%"); // unless the next rule applies
		// In IS mode, with default or standard wildcards, % and _ keep their wildcard meaning, so
		// "a%" matches anything starting with "a".
		if (match == McSqlBuilder.MeMatch.IS && (zeroOrMoreWildCard.isNone() || zeroOrMoreWildCard.get().charValue() == '%')) {
			// Put it back in exact match...
			charReplacements.putTS('%', "%");
		}
		charReplacements.putTS('_', "\\_"); // unless the next rule applies
		if (match == McSqlBuilder.MeMatch.IS && (exactlyOneWildCard.isNone() || exactlyOneWildCard.get().charValue() == '_')) {
			// Put it back in exact match...
			charReplacements.putTS('_', "_");
		}

		// For the other modes, brackets become bracket markers that sqlBuild resolves per database
		// type, in place of a literal bracket.
		if (match != McSqlBuilder.MeMatch.IS) {
			charReplacements.putTS('[', "^{" + SBR + "}");
			charReplacements.putTS(']', "^{" + EBR + "}");
		}
		// if the charReplacements has duplicate keys - be the one coming last in the list!
		if (exactlyOneWildCard.isDefined()) {
			charReplacements.putTS(exactlyOneWildCard.get(), "_");
		}
		if (zeroOrMoreWildCard.isDefined()) {
			charReplacements.putTS(zeroOrMoreWildCard.get(), "%");
		}

		transformedPatternString = transform(patternValue, charReplacements);
		String patternValueAugmentedWithWildCards = transformedPatternString;
		// Wraps the escaped text for the match mode: "ab" becomes %ab%, ab% or %ab, and stays ab
		// for IS.
		switch (match) {
		case CONTAINS:
			patternValueAugmentedWithWildCards = '%' + patternValueAugmentedWithWildCards + '%';
			break;
		case STARTS_WITH:
			patternValueAugmentedWithWildCards = patternValueAugmentedWithWildCards + '%';
			break;
		case ENDS_WITH:
			patternValueAugmentedWithWildCards = '%' + patternValueAugmentedWithWildCards;
			break;
		case IS:
			//fall through
		default:
			break;
		}
		return patternValueAugmentedWithWildCards;
	}

	/**
	 * Copies the string character by character and replaces only characters that have a map entry;
	 * an empty input gives "".
	 */
	private String transform(final String originalString, final MiMap<Character, String> characterReplacements) {
		final StringBuilder sb = new StringBuilder();

		final CharacterIterator chars = new StringCharacterIterator(originalString);

		for (char c = chars.first(); c != CharacterIterator.DONE; c = chars.next()) {
			final Character theChar = Character.valueOf(c);
			sb.append(characterReplacements.getElseTS(theChar, theChar.toString()));
		}
		return sb.toString();
	}

	public SB like(final String patternValue, final McSqlBuilder.MeMatch match, final char zeroOrMoreWildCard, final char exactlyOneWildCard) {
		return like(patternValue, match, McOpt.opt(Character.valueOf(zeroOrMoreWildCard)), McOpt.opt(Character.valueOf(exactlyOneWildCard)));
	}

	public SB like(final McStringDataValue patternValue, final McSqlBuilder.MeMatch match, final char zeroOrMoreWildCard, final char exactlyOneWildCard) {
		return like(McStr.of(patternValue), match, zeroOrMoreWildCard, exactlyOneWildCard);
	}

	public SB like(final String patternValue, final McSqlBuilder.MeMatch match) {
		return like(patternValue, match, McOpt.none(), McOpt.none());
	}

	public SB like(final McStringDataValue patternValue, final McSqlBuilder.MeMatch match) {
		return like(McStr.of(patternValue), match, McOpt.none(), McOpt.none());
	}

	public SB like(final String patternValue) {
		return like(patternValue, McSqlBuilder.MeMatch.CONTAINS);
	}

	public SB like(final McStringDataValue patternValue) {
		return like(McStr.of(patternValue));
	}

	/**
	 * The public form validates the name against the external pattern, so names with spaces or
	 * other characters are refused before anything is appended.
	 */
	public SB placeholder(final MiKey placeholderName) {
		return placeholder(placeholderName, false);
	}

	public SB placeholder(final String placeholderName) {
		return placeholder(McKey.key(placeholderName));
	}

	/**
	 * Surrounds the marker with separating spaces on both sides; after "a =", it yields "a = ^{x}
	 * ", so the next token is never glued to the marker.
	 */
	private SB placeholder(final MiKey placeholderName, final boolean internalPlaceholder) {
		final String placeholder = "^{" + placeholderName.asString() + "}";
		if (!internalPlaceholder) {
			validateMarker(placeholder);
		}
		ensureWhitespace("");
		placeholderStatement.append(placeholder);
		ensureWhitespace("");

		return getThis();
	}

	/**
	 * The leading space keeps these names out of reach of caller markers; successive calls give "
	 * _0", " _1" and so on.
	 */
	private MiKey internalPlaceholder() {
		return McKey.key(" _" + Integer.toString(internalPlaceholders++));
	}

	/**
	 * idList("(", ",", ")", a, b) produces "( ^{ _0} , ^{ _1} )". The start, separator and end
	 * strings are not validated here, but they are checked as plain text when the statement is
	 * built.
	 */
	public SB idList(final String startList, final String separator, final String endList, final Iterable<MiKey> ids) {
		ensureWhitespace(startList);
		placeholderStatement.append(startList);
		boolean first = true;
		for (final MiKey id : ids) {
			if (!first) {
				placeholderStatement.append(separator);
			}
			else {
				first = false;
			}
			final MiKey placeholder = internalPlaceholder();
			placeholder(placeholder, true);
			setId(placeholder, id);
		}
		placeholderStatement.append(endList);
		return getThis();
	}

	public SB idList(final String startList, final String separator, final String endList, final String... ids) {
		final MiList<MiKey> idKeys = McTypeSafe.createArrayList();
		for (final String id : ids) {
			idKeys.add(McKey.key(id));
		}
		return idList(startList, separator, endList, idKeys);
	}

	public SB idList(final String startList, final String separator, final String endList, final MiKey... ids) {
		return idList(startList, separator, endList, Arrays.asList(ids));
	}

	public SB idList(final Iterable<MiKey> ids) {
		// Without delimiters, ids are only separated by commas; an empty collection appends
		// nothing except possibly a space.
		return idList("", ",", "", ids);
	}

	public SB idList(final MiKey... ids) {
		return idList(Arrays.asList(ids));
	}

	public SB idList(final String... ids) {
		return idList("", ",", "", ids);
	}

	/**
	 * Works like idList but binds each element as a formatted value; an empty collection leaves
	 * just the start and end strings.
	 */
	public SB valList(final String startList, final String separator, final String endList, final Iterable<McDataValue> vals) {
		ensureWhitespace(startList);
		placeholderStatement.append(startList);
		boolean first = true;
		for (final McDataValue val : vals) {
			if (!first) {
				placeholderStatement.append(separator);
			}
			else {
				first = false;
			}
			final MiKey placeholder = internalPlaceholder();
			placeholder(placeholder, true);
			setVal(placeholder, val);
		}
		placeholderStatement.append(endList);
		return getThis();
	}

	public SB valList(final String startList, final String separator, final String endList, final McDataValue... vals) {
		return valList(startList, separator, endList, Arrays.asList(vals));
	}

	public SB valList(final Iterable<McDataValue> vals) {
		// The default wraps values in parentheses, as an IN list needs: "( ^{ _0} , ^{ _1} )".
		return valList("(", ",", ")", vals);
	}

	public SB valList(final McDataValue... vals) {
		return valList(Arrays.asList(vals));
	}

	public SB str(final String str) {
		// This and the other short value methods below each convert their argument to a data value
		// and end in val(), which inserts it inline.
		return str(McStr.val(str));
	}

	public SB str(final McStringDataValue str) {
		return val(str);
	}

	public SB amount(final BigDecimal amount) {
		return amount(McAmount.val(amount));
	}

	public SB amount(final McAmountDataValue amount) {
		return val(amount);
	}

	public SB real(final BigDecimal real) {
		return real(McReal.val(real));
	}

	public SB real(final McRealDataValue real) {
		return val(real);
	}

	public SB integer(final int integer) {
		return integer(McInt.val(integer));
	}

	public SB integer(final McIntegerDataValue integer) {
		return val(integer);
	}

	public SB date(final GregorianCalendar date) {
		return date(McDate.val(date));
	}

	public SB date(final McDateDataValue date) {
		return val(date);
	}

	public SB date(final int year, final int month, final int day) {
		return date(McDate.val(year, month, day));
	}

	public SB nullDate() {
		return date(McDate.nullDate());
	}

	public SB time(final GregorianCalendar time) {
		return time(McTime.val(time));
	}

	public SB time(final McTimeDataValue time) {
		return val(time);
	}

	public SB time(final int hour, final int minute, final int second) {
		return time(McTime.val(hour, minute, second));
	}

	public SB nullTime() {
		return time(McTime.nullTime());
	}

	public SB bool(final boolean b) {
		return bool(McBool.val(b));
	}

	public SB bool(final McBooleanDataValue b) {
		return val(b);
	}

	public SB FALSE() {
		// Inserts the boolean constant as a formatted value, not as a bare SQL keyword.
		return val(McBool.FALSE);
	}

	public SB TRUE() {
		return val(McBool.TRUE);
	}

	@Deprecated
	public SB popup(final MiKey typeName, final MiLiteralName literalName) {
		return popup(McPopup.val(typeName, literalName));
	}

	public SB popup(final String typeName, final String literalName) {
		return popup(McKey.key(typeName), McLiteralName.literalName(literalName));
	}

	public SB setPopup(final String qualifiesPopupValue) {
		// Inserts the popup value inline at the current position through popup, without taking a
		// placeholder name.
		return popup(McPopup.val(qualifiesPopupValue));
	}

	public SB popup(final String qualifiesPopupValue, final int ordinalValue) {
		return popup(McPopup.val(qualifiesPopupValue, ordinalValue));
	}

	public SB popup(final McPopupDataValue popup) {
		return val(popup);
	}

	public SB nil(final MiKey popupType) {
		return popup(McPopup.nil(popupType));
	}

	public SB nil(final String popupType) {
		return nil(McKey.key(popupType));

	}

	/**
	 * Any value written inline goes through a generated marker and a value binding, so literal
	 * text, including quotes, reaches the SQL only through the formatter.
	 */
	public SB val(final McDataValue val) {
		final MiKey internalPlaceholder = internalPlaceholder();
		placeholder(internalPlaceholder, true);
		setVal(internalPlaceholder, val);

		return getThis();
	}

	public SB setExpr(final MiKey placeholderName, final MiExpression<McBooleanDataValue> expr) {
		try {
			// The binding constructor evaluates the expression partially, so evaluation errors
			// surface here, wrapped with the placeholder name, rather than at build time.
			registerPlaceholderAssignment(placeholderName, new McPlaceholderExpressionBinding(expr));
		}
		catch (final McEvaluatorException e) {
			throw McError.create("Error setting expression " + placeholderName.asString() + ": ", e);
		}
		return getThis();
	}

	public SB setExpr(final String placeholderName, final MiExpression<McBooleanDataValue> expr) {
		return setExpr(McKey.key(placeholderName), expr);
	}

	public SB setExpr(final MiKey placeholderName, final MiValueInspector record) {
		return setExpr(placeholderName, record.asExpression());
	}

	public SB setExpr(final String placeholderName, final MiValueInspector record) {
		return setExpr(McKey.key(placeholderName), record.asExpression());
	}

	public SB expr(final MiExpression<McBooleanDataValue> expr) {
		// Same marker-then-bind sequence as val(), with the expression translated to SQL during
		// build.
		final MiKey internalPlaceholder = internalPlaceholder();
		placeholder(internalPlaceholder, true);
		setExpr(internalPlaceholder, expr);
		return getThis();
	}

	public SB expr(final MiValueInspector record) {
		return expr(record.asExpression());
	}


	/**
	 * Only the two listed database types get bindings for the bracket markers. For any other type,
	 * a pattern containing brackets causes an unknown-placeholder error during substitution. A
	 * second call on the same builder throws the duplicate error, because the names are already
	 * registered.
	 */
	private void addDbSyntaxPlaceholders(final MiDatabaseApi databaseApi) {
		final MiDatabaseApi.MeDatabaseType databaseType;
		try {
			databaseType = databaseApi.getDatabaseType();
		}
		catch (final McCallException e) {
			throw McError.create("Unable to get database-type");
		}
		switch (databaseType) {
		case ORACLE:
			registerPlaceholderAssignment(McKey.key(SBR), new McPlaceholderSyntaxBinding("["));
			registerPlaceholderAssignment(McKey.key(EBR), new McPlaceholderSyntaxBinding("]"));
			break;
		case SQL_SERVER:
			registerPlaceholderAssignment(McKey.key(SBR), new McPlaceholderSyntaxBinding("\\["));
			registerPlaceholderAssignment(McKey.key(EBR), new McPlaceholderSyntaxBinding("\\]"));
			break;
		default:
			break;
		}
	}

	/**
	 * Because the bracket names are registered here, sqlBuild can be called only once per builder
	 * for those two database types. The statement buffer itself is left unchanged.
	 */
	McSql sqlBuild(final MiDatabaseApi databaseApi) {
		addDbSyntaxPlaceholders(databaseApi);
		final String finalSqlCommand = substitutePlaceholders(placeholderStatement.toString(), true);

		return new McSql(finalSqlCommand, McOpt.opt(databaseApi));
	}

	/**
	 * Replaces every marker with its binding's text in one pass. Only the top level checks the
	 * text between markers. Binding text holds the quoted literals written by value bindings,
	 * which contain the quote character that hand-written SQL may not use. Binding text is scanned
	 * once more only to resolve the ^{:sb:} and ^{:eb:} markers that pattern strings carry; any
	 * other marker sequence in it is kept as literal text.
	 */
	private String substitutePlaceholders(final String preparedStatement, final boolean firstLevel) {
		final Matcher matcher = SUBSTITUTION_MARKER_PATTERN.matcher(preparedStatement);

		final StringBuilder finalSqlCommand = new StringBuilder();
		int pos = 0;
		// For "SELECT ^{ _0} FROM t", the text "SELECT " and the text " FROM t" are checked and
		// copied, and ^{ _0} is replaced by its binding's text.
		while (matcher.find()) {
			final String directSqlPart = preparedStatement.substring(pos, matcher.start());
			if (firstLevel) {
				validateSqlContent(directSqlPart);
			}
			finalSqlCommand.append(directSqlPart);
			final String matchedToken = preparedStatement.substring(matcher.start(), matcher.end());
			final MiKey placeholderName;
			// A placeholder "^{x}" yields the name "x", while escape tokens such as "^^" are
			// looked up under the whole token, matching the constructor's registrations.
			if (matchedToken.startsWith("^{") && matchedToken.endsWith("}")) {
				placeholderName = McKey.key(matchedToken.substring(2, matchedToken.length() - 1));
			}
			else {
				placeholderName = McKey.key(matchedToken);
			}
			final String name = placeholderName.asString();
			// On the second level, only bracket markers are resolved; for example, a "^^" produced
			// inside a formatted string value is copied as it is.
			if (!firstLevel && !name.equals(SBR) && !name.equals(EBR)) {
				finalSqlCommand.append(matchedToken);
			}
			else {
				final MiOpt<McPlaceholderBinding> optBinding = getPlaceholderBindings().getOptTS(placeholderName);
				if (!optBinding.isDefined()) {
					// A marker with no binding, such as ^{x} where x was never set, fails here and
					// the message includes the full statement.
					throw McError.create("Unknown placeholder in sql statement: '" + placeholderName.asString() + "' in statement\n" + preparedStatement);
				}
				final StringBuilder bindingSql = new StringBuilder();
				optBinding.get().appendToSql(bindingSql);
				// Binding output is rescanned exactly once, with checks off; the nested call never
				// recurses again, because its flag is false.
				finalSqlCommand.append(firstLevel ? substitutePlaceholders(bindingSql.toString(), false) : bindingSql.toString());
			}

			pos = matcher.end();
		}
		final String directSqlPart = preparedStatement.substring(pos);
		if (firstLevel) {
			validateSqlContent(directSqlPart);
		}
		finalSqlCommand.append(directSqlPart);

		final String sqlCommand = finalSqlCommand.toString();
		// Binding text was resolved above, so the output is not scanned again.
		return sqlCommand;

	}


	/**
	 * Each binding appends its own SQL text. Value, id, pattern and expression bindings also add a
	 * trailing space, while static text and syntax bindings do not.
	 */
	private static abstract class McPlaceholderBinding {

		protected abstract void appendToSql(StringBuilder sqlBuilder);
	}

	private static final class McPlaceholderExpressionBinding extends McPlaceholderBinding {
		private final MiExpression expr;

		/**
		 * The expression is reduced once in the outermost context when it is bound; the stored,
		 * reduced form is what later gets translated.
		 */
		private McPlaceholderExpressionBinding(final MiExpression expr) throws McEvaluatorException {
			this.expr = expr.partiallyEvaluate(McEvaluationContext.outermostContext());
		}

		@Override
		protected void appendToSql(final StringBuilder sqlBuilder) {
			// Translation is done at build time by the shared translator instance.
			final String translate = McZalralixSqlTranslator.getInstance().translate(expr);
			sqlBuilder.append(translate).append(' ');
		}

	}

	private static final class McPlaceholderIdBinding extends McPlaceholderBinding {
		private final MiKey id;

		private McPlaceholderIdBinding(final MiKey id) {
			this.id = id;
		}

		@Override
		protected void appendToSql(final StringBuilder sqlBuilder) {
			// The id has already been checked and truncated by setId, so it is appended verbatim.
			sqlBuilder.append(id.asString()).append(' ');
		}

	}

	private final static class McPlaceholderPatternBinding extends McPlaceholderBinding {
		private final McStringDataValue pattern;

		private McPlaceholderPatternBinding(final McStringDataValue pattern) {
			this.pattern = pattern;
		}

		@Override
		protected void appendToSql(final StringBuilder sqlBuilder) {
			// The pattern goes through the value formatter and is followed by a fixed ESCAPE
			// clause using a backslash, so a marker bound by setPattern needs no ESCAPE in the
			// statement.
			sqlBuilder.append(pattern.accept(SIMPLE_VALUE_FORMATTER)).append(" ESCAPE '\\' ");
		}
	}

	private final static class McPlaceholderStaticTextBinding extends McPlaceholderBinding {
		private final String staticText;

		private McPlaceholderStaticTextBinding(final String text) {
			this.staticText = text;
		}

		@Override
		protected void appendToSql(final StringBuilder sqlBuilder) {
			// No space is added, so "^^" becomes exactly "^" and the text around it stays
			// adjacent.
			sqlBuilder.append(staticText);
		}
	}

	private final static class McPlaceholderSyntaxBinding extends McPlaceholderBinding {
		private final String pattern;

		private McPlaceholderSyntaxBinding(final String pattern) {
			this.pattern = pattern;
		}

		@Override
		protected void appendToSql(final StringBuilder sqlBuilder) {
			// Appended as it is with no trailing space, so that the bracket stays inside the
			// surrounding pattern literal.
			sqlBuilder.append(pattern);
		}
	}

	private final static class McPlaceholderValueBinding extends McPlaceholderBinding {
		private final McDataValue val;

		private McPlaceholderValueBinding(final McDataValue val) {
			this.val = val;
		}

		@Override
		protected void appendToSql(final StringBuilder sqlBuilder) {
			// All typed values are rendered through the shared formatter at build time, followed
			// by a separating space.
			sqlBuilder.append(val.accept(SIMPLE_VALUE_FORMATTER)).append(' ');
		}

	}


	/**
	 * A single shared formatter, used by the value and pattern bindings only when the statement is
	 * built.
	 */
	private static final MiDataValueVisitor<String> SIMPLE_VALUE_FORMATTER = McSqlValueFormatter.create(true, false);
}
