/*
 * Represents a value of a named popup type. It holds a type key and a literal name, plus an
 * optional ordinal, title, type version, locale and list of predefined values. Static factories
 * check that nil literals go with nil ordinals, and they turn nil or null input into a nil value.
 * Raw popups start without an ordinal. Missing ordinals and titles are looked up lazily through
 * McPopupProviderManager by type and literal, and the results are written back into volatile
 * fields. As a result, getters such as getTitle and isRaw, and also equals, can trigger a lookup
 * and change stored state. Ordering and equality compare ordinals within one type, and equality
 * falls back to literal names when an ordinal cannot be found.
 */
package com.zalralix.api.data.datavalue;

import com.zalralix.api.data.datavalue.internal.McPopupUtils;
import com.zalralix.api.data.datavalue.provider.McPopupProviderManager;
import com.zalralix.api.data.type.McPopupDataType;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.McTypeSafeList;
import com.zalralix.util.typesafe.MiList;

import java.util.Locale;

/**
 * Immutable (hopefully) representation of the Zalralix popup value.
 *
 * The class has memoization.
 * The memoization on the basis of values (not references) uses private volatile fields.
 * It is safe to do this due to two factors:<br>
 * 1. we have the immutability contract;<br>
 * 2. all primitive and reference values reassigned once and for all (no mutable-to-immutable transitions); <br>
 * For more on this see Briand Goetz and Tim Peirls "Java Concurrency In Practice" section 3.1.
 *
 */
@SuppressWarnings("deprecation")
public final class McPopupDataValue extends McDataValue {
	private static final long serialVersionUID = 2L;

	/**
	 * Every ordinal below this value also counts as nil, because normalizeOrdinal raises it to -1.
	 */
	private static final int NIL_ORDINAL_INT = -1;
	public static final Integer NIL_ORDINAL = NIL_ORDINAL_INT;
	/**
	 * Fallback for a missing ordinal. It is non-negative, so a missing ordinal counts as not nil
	 * in isLegalValue and sorts as 0 in compareOrdinals.
	 */
	private static final Integer NOT_NIL_ORDINAL = 0;

	public static final MiText EMPTY_TITLE = McText.empty();
	private static final MiOpt<MiText> EMPTY_TITLE_OPT = McOpt.opt(EMPTY_TITLE);

	/**
	 * Marks an unknown type version. The factories here that take no version argument use it.
	 */
	public static final MiOpt<Integer> UNDEFINED_TYPE_VERSION = McOpt.none();

	private static final MiOpt<Integer> NIL_ORDINAL_OPT = McOpt.opt(NIL_ORDINAL);

	private final MiLiteralName literalName;
	private final MiKey typeName;
	private final MiOpt<Integer> typeVersion;
	private final MiOpt<Locale> localeOpt;

	/**
	 * Title and ordinal start as given and are later overwritten with looked-up results. hashOpt
	 * caches the hash after first use.
	 */
	private volatile MiOpt<MiText> titleOpt;
	private volatile MiOpt<Integer> ordinalValueOpt;
	private volatile MiOpt<Integer> hashOpt;

	/**
	 * Optional full list of values of this type, carried along by copies.
	 */
	private final MiOpt<McPredefinedValues> predefinedValues;

	private McPopupDataValue(MiOpt<MiText> titleOpt, MiKey typeName, MiLiteralName literal, MiOpt<Integer> ordinalValue, MiOpt<Integer> typeVersion,
			MiOpt<Locale> localeOpt, MiOpt<McPredefinedValues> predefinedValues, boolean isNull) {
		super(isNull);
		this.literalName = McAssert.assertNotNull(literal);
		// The type key is trimmed, so keys that differ only in surrounding spaces give equal type
		// names.
		this.typeName = McKey.key(McAssert.assertNotNull(typeName.asString().trim()));
		this.typeVersion = McAssert.assertNotNull(typeVersion);
		this.predefinedValues = McAssert.assertNotNull(predefinedValues);
		this.localeOpt = localeOpt;
		this.ordinalValueOpt = ordinalValue;
		this.hashOpt = McOpt.none();
		// A supplied title is kept only if isTitleOK accepts it. Otherwise the title stays none
		// and getTitle looks it up later.
		this.titleOpt = resolveTitleOpt(this.literalName, titleOpt);
	}

	private static int normalizeOrdinal(final int ord) {
		// Example: -5 becomes -1 while 0 and 7 stay as they are, so every negative ordinal is
		// treated as nil.
		return Math.max(ord, NIL_ORDINAL_INT);
	}

	public static boolean isNilOrdinal(final int ordinalValue) {
		return normalizeOrdinal(ordinalValue) == NIL_ORDINAL_INT;
	}

	private static boolean isNilOrdinal(Integer ordinalValue) {
		return isNilOrdinal(ordinalValue.intValue());
	}

	private static boolean isNilOrdinal(MiOpt<Integer> ordinalValue) {
		return ordinalValue.isDefined() && isNilOrdinal(ordinalValue.get());
	}

	private static int compareOrdinals(final int ord1, final int ord2) {
		return Integer.compare(normalizeOrdinal(ord1), normalizeOrdinal(ord2));
	}

	private static boolean equalsOrdinals(final int ord1, final int ord2) {
		return compareOrdinals(ord1, ord2) == 0;
	}

	public static int compareOrdinals(final McPopupDataValue value1, final McPopupDataValue value2) {
		// Resolving may trigger a provider lookup and store its result. Values still without an
		// ordinal compare as 0.
		final int ordinal1 = value1.resolvedOrdinal().getElse(NOT_NIL_ORDINAL);
		final int ordinal2 = value2.resolvedOrdinal().getElse(NOT_NIL_ORDINAL);
		return compareOrdinals(ordinal1, ordinal2);
	}

	private static boolean isLegalValue(MiLiteralName literalName, MiOpt<Integer> ordinalValue) {
		// Legal pairs are a nil literal with a missing or negative ordinal, or a non-nil literal
		// with a missing or non-negative ordinal. Example: literal RED with ordinal -2 normalizes
		// to -1 and is rejected, and so is a nil literal with ordinal 3.
		return literalName.isNil() && isNilOrdinal(ordinalValue.getElse(NIL_ORDINAL)) || !literalName.isNil() && !isNilOrdinal(ordinalValue.getElse(NOT_NIL_ORDINAL));
	}

	public static McPopupDataValue create(MiKey type, MiKey literalValue, Integer ordinalValue) {
		return create(type, McLiteralName.literalName(literalValue), ordinalValue);
	}

	public static McPopupDataValue create(MiKey type, MiLiteralName literalValue, Integer ordinalValue) {
		McAssert.assertDefined(literalValue, "The literal value must be defined.");
		return create(McText.empty(), type, literalValue, ordinalValue);
	}

	public static McPopupDataValue create(String typedLiteral, int ordinalValue) {

		// The string is split into title, type and literal key. Only the type is checked here; the
		// private create validates the rest.
		final McPopupUtils.McPopupElements splittedTypedLiteral = McPopupUtils.splitPopupString(typedLiteral);

		McAssert.assertDefined(splittedTypedLiteral.getType(), "Popup-type not defined for: '" + typedLiteral + "'");

		return create(
				splittedTypedLiteral.getTitle(),
				splittedTypedLiteral.getType(),
				splittedTypedLiteral.getLiteralKey(),
				Integer.valueOf(ordinalValue));
	}

	public static McPopupDataValue create(MiKey typedLiteral, int ordinalValue) {
		return create(typedLiteral.asString(), ordinalValue);
	}

	public static McPopupDataValue create(MiText description, MiKey type, MiKey literalValue, Integer ordinalValue) {
		return create(description, type, McLiteralName.literalName(literalValue), ordinalValue);
	}

	public static McPopupDataValue create(MiText description, MiKey type, MiLiteralName literalValue, Integer ordinalValue) {
		return create(description, type, literalValue, ordinalValue.intValue(),UNDEFINED_TYPE_VERSION);
	}

	public static McPopupDataValue create(MiText description, MiKey type, MiLiteralName literalValue, int ordinalValue, MiOpt <Integer> typeVersion) {
		// The null flag follows the ordinal, so any negative ordinal yields a nil value.
		return create(McOpt.opt(description), type, literalValue, McOpt.opt(ordinalValue), typeVersion, McOpt.<McPredefinedValues>none(), isNilOrdinal(ordinalValue));
	}

	public static McPopupDataValue create(McPredefinedValues predefinedValues, Integer ordinalValue) {
		McPopupDataValue currentValue = null;
		// Linear search for the first entry whose ordinal matches after normalization, so a
		// negative request matches the first entry with a negative ordinal. getServerValue throws
		// for an entry with no resolvable ordinal.
		for(McPopupDataValue predefinedValue : predefinedValues) {
			if(equalsOrdinals(predefinedValue.getServerValue(), ordinalValue)) {
				currentValue = predefinedValue;
				break;
			}
		}
		if(currentValue == null) {
			// Reached only on a miss. The error lists each entry as "ordinal: literal" to show
			// what was available.
			MiList<String> valueDescriptions =  McTypeSafe.createArrayList();
			for(McPopupDataValue predefinedValue : predefinedValues) {
				valueDescriptions.add(String.format("%s: %s", predefinedValue.getServerValue(), predefinedValue.getLiteralName().asLogString()));
			}
			throw McError.create(String.format("Could not find a popup value with ordinal value %d in list: %s", ordinalValue, valueDescriptions));
		}

		// The match is rebuilt with the whole list attached as its predefined values.
		return create(currentValue, McOpt.opt(predefinedValues));
	}

	/**
	 * Re-create a single popup value with a predefined values list.
	 */

	public static McPopupDataValue create(McPopupDataValue value, MiList<McPopupDataValue> predefinedValueList) {
		final McPredefinedValues predefinedValues = new McPredefinedValues(predefinedValueList);
		return create(value, McOpt.opt(predefinedValues));
	}

	/**
	 * Re-create a single popup value with a predefined values list.
	 */

	public static McPopupDataValue create(McPopupDataValue value, MiOpt <McPredefinedValues> predefinedValues) {
		// The stored title is copied, and it may already be a looked-up one. The ordinal is copied
		// through getServerValue, which resolves it first and throws when the value is raw. Locale
		// and null flag carry over, and the private create validates again.
		return create(value.getTitleOptMember(), value.getPopupType(), value.getLiteralName(), McOpt.opt(value.getServerValue()),value.getTypeVersion(), value.getLocale(), predefinedValues, value.isNull());
	}

	public static McPopupDataValue createRawPopup(MiKey type, MiLiteralName literalValue) {
		if(literalValue.isNil()) {
			return nil(type);
		}
		// No title and no ordinal: both are looked up on first use. isRaw stays true while the
		// provider knows no ordinal for the literal.
		return create(McOpt.<MiText>none(),type, literalValue,McOpt.<Integer>none(),UNDEFINED_TYPE_VERSION, McOpt.<McPredefinedValues>none(), false);
	}

	public static McPopupDataValue createRawPopup(String type, String literalValue) {
		return createRawPopup(McKey.key(type), McKey.key(literalValue));
	}

	public static McPopupDataValue createRawPopup(String type, MiLiteralName literalValue) {
		return createRawPopup(McKey.key(type),literalValue);
	}

	public static McPopupDataValue createRawPopup(MiKey type, MiKey literalValue) {
		return createRawPopup(type, McLiteralName.literalName(literalValue));
	}

	public static McPopupDataValue createRawPopup(String typedLiteral) {
		McPopupUtils.McPopupElements splittedTypedLiteral = McPopupUtils.splitPopupString(typedLiteral);
		if(splittedTypedLiteral.getType().isUndefined()) {
			McAssert.fail("Popup-type not defined for: '" + typedLiteral + "'");
		}
		return createRawPopup(splittedTypedLiteral.getType(),splittedTypedLiteral.getLiteralKey());
	}

	public static McPopupDataValue getNull(MiKey enumTypeName) {
		return nil(enumTypeName);
	}

	public static McPopupDataValue nil(MiKey enumTypeName) {
		// Nil and undefined values share literal NIL, an empty title, ordinal -1 and the context
		// locale; only the null flag differs.
		return createUndefined(enumTypeName, NIL_ORDINAL_OPT, McOpt.<McPredefinedValues>none(), true);
	}

	private static McPopupDataValue nil(MiKey enumTypeName, MiOpt<Integer> ordinalValue, MiOpt<McPredefinedValues> predefinedValues) {
		return createUndefined(enumTypeName, ordinalValue, predefinedValues, true);
	}

	public static McPopupDataValue undefined(MiKey enumTypeName) {
		return createUndefined(enumTypeName, NIL_ORDINAL_OPT, McOpt.<McPredefinedValues>none(), false);
	}

	@Override
	protected McDataValue getUndefined() {
		return undefined(typeName);
	}

	private static MiOpt<Integer> resolveOrdinal(MiKey typeName, MiLiteralName literalName, MiOpt<Integer> ordinalOpt) {
		// A present ordinal is returned without a lookup. Otherwise the provider is asked without
		// a locale, and only the found value's stored ordinal is taken, so the lookup never chains
		// further.
		if(ordinalOpt.isDefined()) {
			return ordinalOpt;
		} else {
			final MiOpt<McPopupDataValue> popupDataValueOpt = lookupPopupValue(typeName, literalName, McOpt.<Locale>none());
			return popupDataValueOpt.flatMap(pdv -> pdv.getOrdinalOptMember());
		}
	}

	private static MiOpt<MiText> resolveTitleOpt(MiLiteralName aLiteralName, MiOpt<MiText> aTitleOpt) {
		if(isTitleOK(aLiteralName, aTitleOpt)) {
			return aTitleOpt;
		} else {
			return McOpt.none();
		}
	}

	/**
	 * With first set, a title missing here is taken from the provider's value, which is resolved
	 * with first cleared; this caps the lookup at one level. With first cleared, the literal's
	 * text is used. As a side effect, a missing ordinal of this value is filled from the provider's
	 * value.
	 */
	private MiText resolveTitle(boolean first, MiKey aTypeName, MiLiteralName aLiteralName, MiOpt<MiText> aTitleOpt, MiOpt<Locale> aLocaleOpt) {
		final MiOpt<MiText> resolvedTitle = resolveTitleOpt(aLiteralName, aTitleOpt);
		if(resolvedTitle.isDefined()) {
			return resolvedTitle.get();
		} else {
			final MiText text;
			// Looks up with this value's locale, unlike resolveOrdinal, which passes no locale.
			final MiOpt<McPopupDataValue> popupDataValueOpt = lookupPopupValue(aTypeName, aLiteralName, aLocaleOpt);
			if(popupDataValueOpt.isDefined()) {
				if(first) {
					text = popupDataValueOpt.get().resolvedTitle(false);
				} else {
					text = McPopupUtils.literalName2Text(aLiteralName);                  // can happen during initialization, when literalDataValue for ordinalDataValue will get resolved to localized literal title
				}
				// Only a missing ordinal is filled, so a stored ordinal is never replaced by the
				// provider's.
				if(getOrdinalOptMember().isNone()) {
					resolveOrdinal(popupDataValueOpt.get());
				}
			} else {
				text = McPopupUtils.literalName2Text(aLiteralName);
			}
			return text;
		}
	}

	private static boolean isTitleOK(MiLiteralName literalName, MiOpt<MiText> titleOpt) {
		// Example: a non-nil literal with an empty title is rejected so that its title gets looked
		// up. A nil literal accepts the empty title that nil and undefined values carry.
		return titleOpt.isDefined() && (!titleOpt.get().isEmpty() || literalName.isNil());
	}

	private static MiOpt<McPopupDataValue> lookupPopupValue(MiKey typeName, MiLiteralName literalName, MiOpt<Locale> localeOpt) {
		return McPopupProviderManager.getPopupValue(typeName, literalName, localeOpt);
	}

	private static McPopupDataValue create(MiOpt<MiText> title, MiKey enumTypeName, MiLiteralName literal, MiOpt<Integer> ordinalValue, MiOpt<Integer> typeVersion, MiOpt<Locale> localeOpt, MiOpt<McPredefinedValues> predefinedValues, boolean isNull) {
		if(!isLegalValue(literal, ordinalValue)) {
			if(literal.isNil()) {
				throw new IllegalArgumentException("Ordinal must be " + NIL_ORDINAL + " when literal is " + literal.asString());
			} else {
				throw new IllegalArgumentException("Ordinal cannot be " + NIL_ORDINAL + " when literal is " + literal.asString());
			}
		}
		// A nil ordinal, a nil literal or the null flag each produce a nil value. That value keeps
		// type, ordinal and predefined values, but gets literal NIL, an empty title, no type
		// version and the context locale. Everything else is built with the null flag off.
		if(isNilOrdinal(ordinalValue) || literal.isNil() || isNull) {
			return nil(enumTypeName, ordinalValue, predefinedValues);
		} else {
			return new McPopupDataValue(title, enumTypeName, literal, ordinalValue, typeVersion, localeOpt, predefinedValues, false);
		}
	}

	private static McPopupDataValue createUndefined(MiKey enumTypeName, MiOpt<Integer> ordinalValue, MiOpt<McPredefinedValues> predefinedValues, boolean isNull) {
		// The locale is the context locale from McPopupProviderManager at the moment of creation.
		return new McPopupDataValue(EMPTY_TITLE_OPT, enumTypeName, McLiteralName.NIL, ordinalValue, UNDEFINED_TYPE_VERSION, McPopupProviderManager.getContextLocale(), predefinedValues, isNull);
	}

	private static McPopupDataValue create(MiOpt<MiText> title, MiKey enumTypeName, MiLiteralName literal, MiOpt<Integer> ordinalValue, MiOpt<Integer> typeVersion, MiOpt<McPredefinedValues> predefinedValues, boolean isNull) {
		// Callers without a locale get the context locale current at creation.
		return create(title, enumTypeName, literal, ordinalValue, typeVersion, McPopupProviderManager.getContextLocale(), predefinedValues, isNull);
	}

	@Deprecated
	public String stringValue() {
		return getTitle().asString();
	}

	public MiKey getPopupType() {
		return this.typeName;
	}

	public MiOpt<Integer> getTypeVersion() {
		return this.typeVersion;
	}

	@Override
	public McPopupDataType getType() {
		return McPopupDataType.get(getPopupType());
	}

	@Override
	protected int doCompare(McDataValue otherDataValue) {
		final McPopupDataValue other = (McPopupDataValue)otherDataValue;
		// Values of different types order by type name. Within one type they order by normalized
		// ordinal, and ordinals are resolved on demand.
		if(this.typeName.equalsTS(other.typeName)) {
			// raw popups are not comparable:
			McAssert.assertFalse(isRaw(), "Cannot compare without an ordinal value for: {}", this);
			McAssert.assertFalse(other.isRaw(), "Cannot compare without an ordinal value for: {}", other);
			return compareOrdinals(getOrdinal(), other.getOrdinal());
		} else {
			return this.typeName.compareTo(other.typeName);
		}
	}

	@Override
	protected boolean dataValueEquals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj == null) {
			return false;
		}
		if(getClass() != obj.getClass()) {
			return false;
		}
		McPopupDataValue other = (McPopupDataValue)obj;
		if(this.typeName == null || other.typeName == null) {
			return false;
		}
		if(!this.typeName.equalsTS(other.typeName)) {
			return false;
		}
		if(this.ordinalValueOpt == null || other.ordinalValueOpt == null) {
			return false;
		}
		// When both ordinals resolve, equality is by normalized ordinal, so ordinals -1 and -3 are
		// equal. If either value stays raw, the literal names decide instead. isRaw may trigger
		// provider lookups and store their results.
		if(!isRaw() && !other.isRaw()) {
			return equalsOrdinals(getOrdinal(), other.getOrdinal());
		} else {
			if(this.literalName == null || other.literalName == null) {
				return false;
			}
			if(!this.literalName.equalsTS(other.literalName)) {
				return false;
			}
			return true;
		}
	}

	private static int hashCode(final MiKey typeName, final MiLiteralName literalName, final MiOpt<Integer> ordinal) {
		final int prime = 31;
		int result = 1;
		result = prime * result + (typeName == null ? 0 : typeName.hashCode());
		// Only the type name takes part in the hash, because equals may match values either by
		// ordinal or by literal name.
		return result;
	}

	@Override
	protected int dataValueHashCode() {
		// The hash is computed once and kept in hashOpt. resolvedOrdinal still runs first, so a
		// looked-up ordinal is stored as a side effect.
		if(this.hashOpt.isNone()) {
			final MiOpt<Integer> resolvedOrdinal = resolvedOrdinal();
			final int hashCode = hashCode(typeName, literalName, resolvedOrdinal);
			this.hashOpt = McOpt.opt(hashCode);
			return hashCode;
		} else {
			return this.hashOpt.get();
		}
	}

	@Override
	public String asUserString() {
		// Shows the resolved title, which may trigger a provider lookup.
		return getTitle().asString();
	}

	@Override
	public String asLogString() {
		// Uses only the literal name, so no title lookup happens.
		return getLiteralName().asLogString();
	}

	@Override
	protected String dataValueToString() {
		final StringBuilder sb = new StringBuilder();
		// Reads the stored members directly, so building the string triggers no lookup.
		sb.append("ordinal: ").append(getOrdinalOptMember());
		sb.append(", title: ").append(getTitleOptMember());
		sb.append(", literal: ").append(getLiteralName().asLogString());
		return sb.toString();
	}

	private Object readResolve() {
		return this;
	}

	/**
	 * Resolves the title, looking it up at the popup provider when needed, and stores it in this value.
	 *
	 * @return title for the literal
	 */
	private MiText resolvedTitle(boolean first) {
		final MiText resolvedTitle = resolveTitle(first, typeName, literalName, getTitleOptMember(), getLocale());
		// The result becomes the title member. Once a non-empty title is stored, later calls
		// return it through resolveTitleOpt without a lookup.
		this.titleOpt = McOpt.opt(resolvedTitle);
		return resolvedTitle;
	}

	private MiOpt<MiText> getTitleOptMember() {
		return this.titleOpt;
	}

	private MiOpt<Integer> getOrdinalOptMember() {
		return this.ordinalValueOpt;
	}

	public MiText getTitle() {
		// Passing true allows one hop to the provider's value for the title.
		return resolvedTitle(true);
	}

	public boolean isOrdinalResolved() {
		return getOrdinalOptMember().isDefined();
	}

	public boolean resolveOrdinal() {
		// Returns whether an ordinal is present after the attempt. A failed lookup leaves the
		// value raw, and a later call looks up again.
		resolvedOrdinal();
		return isOrdinalResolved();
	}

	private McPopupDataValue copy(MiOpt<MiText> title, MiOpt<Locale> aLocaleOpt) {
		// Goes through the private create, so validation and nil folding apply again. The ordinal
		// is copied as stored and may still be none.
		return create(title, this.typeName, this.literalName, this.ordinalValueOpt, this.typeVersion, aLocaleOpt, this.predefinedValues, this.isNull);
	}

	public McPopupDataValue copy(MiText title) {
		// The copy takes the current context locale, not this value's locale.
		return copy(McOpt.opt(title), McPopupProviderManager.getContextLocale());
	}

	public McPopupDataValue copy() {
		// Keeps the stored title, which may already hold a looked-up one, but takes the current
		// context locale.
		return copy(this.getTitleOptMember(), McPopupProviderManager.getContextLocale());
	}

	public MiLiteralName getLiteralName() {
		return this.literalName;
	}

	public MiOpt<Locale> getLocale() {
		return this.localeOpt;
	}

	public Integer getValue() {
		// Raw values have no ordinal to return and throw. Nil ordinals are reported as -1; for
		// example, a stored -4 gives -1.
		if(isRaw()) {
			throw McError.create("Cannot get value without an ordinal value for: " + toString());
		}
		final Integer internalValue = getOrdinal();
		if(isNilOrdinal(internalValue)) {
			return NIL_ORDINAL;
		} else {
			return internalValue;
		}
	}

	/**
	 * This is not the same as getValue, because Undefined/unresolved MacValue can have server value different from NIL_ORDINAL.
	 *
	 * @return the ordinal value as it is, without mapping nil ordinals to NIL_ORDINAL
	 */
	@Deprecated
	public Integer getServerValue() {
		if(isRaw()) {
			throw McError.create("Cannot get server value without an ordinal value for: " + toString());
		} else {
			return getOrdinal();
		}
	}

	@Deprecated
	public MiText getTitleUnresolved() {
		return getTitleOptMember().getElse(McText.empty());
	}

	/**
	 * Use this to resolve the ordinal.
	 * This resolve ordinal value from literal using lookup to provider, and stores it in this value.
	 *
	 * @return the resolved ordinal, or none if the lookup found no ordinal
	 */
	private MiOpt<Integer> resolveOrdinal(McPopupDataValue pdv) {
		// Takes pdv's stored ordinal, or looks one up by pdv's type and literal. It then
		// overwrites this value's ordinal with the result, even when the result is none.
		this.ordinalValueOpt = resolveOrdinal(pdv.typeName, pdv.literalName, pdv.getOrdinalOptMember());
		return this.ordinalValueOpt;
	}

	private MiOpt<Integer> resolvedOrdinal() {
		return resolveOrdinal(this);
	}

	private boolean isResolvedOrdinalOk() {
		return (resolvedOrdinal().isDefined());
	}

	private Integer getOrdinal() {
		final MiOpt<Integer> resolvedOrdinal = resolvedOrdinal();
		// Throws through McAssert when no ordinal can be found. getValue and getServerValue check
		// isRaw first, and doCompare asserts it.
		McAssert.assertTrue(resolvedOrdinal.isDefined(), "Cannot get an ordinal value for: {}", this);
		return resolvedOrdinal.get();
	}

	/**
	 * Represents Popup value with literal kept as an string value but without underlying ordinal.
	 *
	 * @return true when ordinal is undefined
	 */
	public boolean isRaw() {
		// Each call made while the ordinal is missing triggers a provider lookup.
		return !isResolvedOrdinalOk();
	}

	public MiOpt<McPredefinedValues> getPredefinedValues() {
		return this.predefinedValues;
	}

	/**
	 * List of values of a popup type, attached by the predefined-list factories and carried along
	 * by copies.
	 */
	public static class McPredefinedValues extends McTypeSafeList<McPopupDataValue> {

		private static final long serialVersionUID = 1L;

		public McPredefinedValues() {
			this(McTypeSafe.<McPopupDataValue>createArrayList());
		}

		public McPredefinedValues(MiList<McPopupDataValue> pdvs) {
			super(pdvs);
		}

	}

	@Override
	public <R> R accept(MiDataValueVisitor<R> visitor) {
		return visitor.visitPopup(this);
	}

	@Override
	public <E extends Throwable> void acceptVoid(MiDataValueVoidVisitor<E> visitor) throws E {
		visitor.visitPopup(this);
	}

	@Override
	public void acceptVoid(MiDataValueVoidVisitorNoExn visitor) {
		visitor.visitPopup(this);
	}

	@Override
	public String asExprString() {
		// Builds the type name, an apostrophe, then the literal's expression form.
		return this.getPopupType().asString()+"'"+this.getLiteralName().asExprString(false);
	}
}
