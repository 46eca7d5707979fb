/*
 * Provides a read-only inspector over a map of field keys to data values: typed getters, copies
 * into new records, key/value views, SHA-1 digests, an equality expression and text renderings.
 * Lookups by key go either through the inherited type-safe map methods (getTS, getOptTS,
 * containsKeyTS) or, for the primitive-typed getters, through internalGet on the stored
 * dataValueMap. The primitive getters throw NoSuchElementException for absent fields, while their
 * OrElse variants test contains first and fall back to the default. Every mutating "Copy" method
 * first copies the whole map with copyValues() and then applies the operation to that copy, so
 * this inspector's map is left as it was. Subclasses supply the map through the protected
 * constructor.
 */
package com.zalralix.api.data.collection;

import com.google.common.base.Charsets;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;
import com.zalralix.api.data.collection.local.McDigest;
import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McDefaultDataValueVisitor;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.data.datavalue.MiLiteralName;
import com.zalralix.api.data.toolkit.McAmount;
import com.zalralix.api.data.toolkit.McBool;
import com.zalralix.api.data.toolkit.McDate;
import com.zalralix.api.data.toolkit.McInt;
import com.zalralix.api.data.toolkit.McPopup;
import com.zalralix.api.data.toolkit.McReal;
import com.zalralix.api.data.toolkit.McStr;
import com.zalralix.api.data.toolkit.McTime;
import com.zalralix.api.data.type.McBooleanDataType;
import com.zalralix.expression.McExpression;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.ast.McExpressionAstNode;
import com.zalralix.expression.ast.McExpressionAstNodeFactory;
import com.zalralix.expression.ast.McLiteral;
import com.zalralix.expression.ast.McVariable;
import com.zalralix.expression.ast.MeBinaryOperator;
import com.zalralix.expression.ast.MeBooleanOperator;
import com.zalralix.expression.formatters.McCanonicalFormatter;
import com.zalralix.expression.namemap.MiNameMap;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.McTypeSafeMap;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Shared implementation of MiValueInspector. Simply create a new
 * perspective on the same reference of main storage.
 */
public abstract class McValueInspector extends McTypeSafeMap<MiKey, McDataValue> implements MiValueInspector {

	/**
	 * Fixed serialization version; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Same reference that is handed to the superclass constructor; toString, internalGet and the
	 * whole-map copies read this field directly, whereas getVal, getValOpt and contains use the
	 * inherited type-safe lookups.
	 */
	private final MiDataValueMap dataValueMap;

	/**
	 * Protected so that only subclasses decide which map is inspected; the reference is stored
	 * both in the superclass and in dataValueMap.
	 */
	protected McValueInspector(final MiDataValueMap valueMap) {
		super(valueMap);
		dataValueMap = valueMap;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("Values: [");
		boolean first = true;
		for (final MiKey key : dataValueMap.keySet()) {
			// The flag puts the separator before every entry except the first, so there is no
			// leading or trailing comma.
			if (first == false) {
				sb.append(", ");
			}
			first = false;
			sb.append("(");
			sb.append(key.asString());
			sb.append("->'");
			sb.append(asUserString(key));
			sb.append("')");
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Gives subclasses the same map this class reads, for operations not offered here.
	 */
	protected MiDataValueMap getDataValueMap() {
		return dataValueMap;
	}

	/**
	 * Converts each name with McKey.key in argument order, keeping duplicates; an empty argument
	 * list yields an empty list.
	 */
	private MiList<MiKey> string2KeyList(final String... fields) {
		final MiList<MiKey> list = McTypeSafe.createArrayList();
		for (final String field : fields) {
			list.add(McKey.key(field));
		}
		return list;
	}

	// //////////////////////////////////////////////////////////////////////////
	// Copy methods, copying from the underlying dataValueMap

	@Override
	public MiRecordValue copyValuesRename(final MiNameMap fieldnameMap) {
		// The name map is applied to this map and the result is copied with
		// McDataValueMap.createCopy before being wrapped as a record.
		return McRecordValue.create(McDataValueMap.createCopy(fieldnameMap.get(getDataValueMap())));
	}

	@Override
	public MiRecordValue copyValues() {
		return McRecordValue.createCopy(dataValueMap);
	}

	@Override
	public MiRecordValue copyValues(final Iterable<MiKey> fields) {
		// Uses STRICT mode, unlike copyValuesIfExist which uses LOOSE; the handling of requested
		// fields missing from this map is decided by getSubSet for each mode.
		return McRecordValue.create(dataValueMap.getSubSet(fields, MiDataValueMap.Mode.STRICT));
	}

	@Override
	public MiRecordValue copyValues(final MiKey... fields) {
		// Arrays.asList wraps the varargs array as an Iterable for the main overload.
		return copyValues(Arrays.asList(fields));
	}

	@Override
	public MiRecordValue copyValues(final String... fields) {
		return copyValues(string2KeyList(fields));
	}

	@Override
	public MiRecordValue copyValues(final MiValueInspector fields) {
		// Only the other inspector's field names are used; the copied values come from this
		// inspector.
		return copyValues(fields.fieldNames());
	}

	@Override
	public MiOpt<MiRecordValue> copyValuesOpt(final Iterable<MiKey> fields) {
		// The fields are collected into a list first because they are walked twice, once for the
		// copy and once for the count, and a general Iterable need not allow a second pass.
		final MiList<MiKey> fieldList = McTypeSafe.createArrayList(fields);
		final MiRecordValue cdv = copyValuesIfExist(fieldList);
		// A smaller copy means some requested field was absent and left out of the loose subset.
		// The request side counts each distinct field once, so a field requested twice does not
		// make the sizes differ.
		if (Sets.newHashSet(fieldList).size() == cdv.size()) {
			return McOpt.opt(cdv);
		}
		return McOpt.none();
	}

	@Override
	public MiOpt<MiRecordValue> copyValuesOpt(final MiKey... fields) {
		final MiRecordValue cdv = copyValuesIfExist(fields);
		// Same size test as the Iterable overload, applied to the key array.
		if (Sets.newHashSet(fields).size() == cdv.size()) {
			return McOpt.opt(cdv);
		}
		return McOpt.none();
	}

	@Override
	public MiOpt<MiRecordValue> copyValuesOpt(final String... fields) {
		final MiRecordValue cdv = copyValuesIfExist(fields);
		// The names are converted to keys before the set is built, so duplicates are counted in
		// the same key form that the copy is made from.
		if (Sets.newHashSet(string2KeyList(fields)).size() == cdv.size()) {
			return McOpt.opt(cdv);
		}
		return McOpt.none();
	}

	@Override
	public MiOpt<MiRecordValue> copyValuesOpt(final MiValueInspector fields) {
		// Requests exactly the field names of the other inspector; its values play no part.
		return copyValuesOpt(fields.fieldNames());
	}

	@Override
	public MiRecordValue copyValuesIfExist(final Iterable<MiKey> fields) {
		// LOOSE mode lets requested fields that are absent here be left out, which copyValuesOpt
		// relies on.
		return McRecordValue.create(dataValueMap.getSubSet(fields, MiDataValueMap.Mode.LOOSE));
	}

	@Override
	public MiRecordValue copyValuesIfExist(final MiKey... fields) {
		return copyValuesIfExist(Arrays.asList(fields));
	}

	@Override
	public MiRecordValue copyValuesIfExist(final String... fields) {
		return copyValuesIfExist(string2KeyList(fields));
	}

	@Override
	public MiRecordValue copyValuesIfExist(final MiValueInspector fields) {
		return copyValuesIfExist(fields.fieldNames());
	}

	@Override
	public MiRecordValue setAllCopy(final MiValueInspector values) {
		// Copying first means setAll acts on the new record, so this inspector's map is not
		// changed; the same pattern is followed by the other Copy methods below.
		final MiRecordValue record = copyValues();
		return record.setAll(values);
	}

	@Override
	public MiRecordValue absorbAllCopy(final MiValueInspector values) {
		final MiRecordValue record = copyValues();
		return record.absorbAll(values);
	}

	@Override
	public MiRecordValue keepAllCopy(final MiValueInspector values) {
		final MiRecordValue record = copyValues();
		return record.keepAll(values);
	}

	@Override
	public MiRecordValue retainAllValuesCopy(final MiValueInspector values) {
		final MiRecordValue record = copyValues();
		return record.retainAllValues(values);
	}

	@Override
	public MiRecordValue removeAllCopy(final MiValueInspector values) {
		final MiRecordValue record = copyValues();
		return record.removeAll(values);
	}

	@Override
	public MiRecordValue removeAllValuesCopy(final MiValueInspector values) {
		final MiRecordValue record = copyValues();
		return record.removeAllValues(values);
	}

	@Override
	public MiRecordValue overwriteAllCopy(final MiValueInspector values) {
		final MiRecordValue record = copyValues();
		return record.overwriteAll(values);
	}

	@Override
	public MiDigest getDigest() {
		// Digests all keys of this map; the overload sorts them, so the result does not depend on
		// the map's iteration order.
		final Set<MiKey> keys = keySet();
		return getDigest(keys);
	}

	@Override
	public MiDigest getDigest(final Iterable<MiKey> fields) {
		// A sorted copy is used so that callers passing the same fields in a different order get
		// the same digest; Collections.sort requires the keys to be mutually comparable.
		final ArrayList<MiKey> keyList = Lists.newArrayList(fields);
		Collections.sort(keyList);
		final Hasher shaHasher = Hashing.sha1().newHasher();
		for (final MiKey key : keyList) {
			final String keyString = key.asCanonical();
			// Each key and value is written as its length followed by its UTF-8 text, so
			// boundaries cannot shift: key "ab" with value "c" feeds 2,"ab",1,"c", while key "a"
			// with value "bc" feeds 1,"a",2,"bc", giving different digests.
			shaHasher.putInt(keyString.length());
			shaHasher.putString(keyString, Charsets.UTF_8);
			// Values are read through getVal and rendered with the canonical formatter. A field
			// listed twice is hashed twice, so its digest differs from the digest with the field
			// listed once.
			final String valueString = McCanonicalFormatter.INSTANCE.format(getVal(key)).getAsString();
			shaHasher.putInt(valueString.length());
			shaHasher.putString(valueString, Charsets.UTF_8);
		}
		return new McDigest(shaHasher.hash());
	}

	@Override
	public MiDigest getDigest(final MiKey... fields) {
		return getDigest(Arrays.asList(fields));
	}

	// //////////////////////////////////////////////////////////////////////////
	// Implement MiValueInspector

	@Override
	public boolean containsAll(final MiValueInspector values) {
		// Compares field names only, not values; an inspector with no fields is always contained.
		for (final MiKey name : values.fieldNames()) {
			if (contains(name) == false) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean containsAllVals(final MiValueInspector values) {
		// Each field of the other inspector must be present here with a value that is
		// equalsTS-equal; an empty argument yields true.
		for (final MiKey name : values.fieldNames()) {
			final MiOpt<McDataValue> valOpt = getValOpt(name);
			if (valOpt.isDefined() && containsVal(name, values.getVal(name))) {
				continue;
			} else {
				return false;
			}
		}
		return true;
	}

	@Override
	public McDataValue getVal(final MiKey fieldKey) {
		// Goes through the inherited type-safe lookup, not internalGet, so handling of a missing
		// key is decided by getTS.
		return getTS(fieldKey);
	}

	@Override
	public MiOpt<McDataValue> getValOpt(final MiKey field) {
		return getOptTS(field);
	}

	@Override
	public <TargetType extends McDataValue> TargetType getValOrElse(final MiKey fieldKey, final TargetType defaultValue) {
		final MiOpt<McDataValue> optVal = getValOpt(fieldKey);
		// The stored value is returned only when it is an instance of the default's runtime class.
		// For example, with an McIntegerDataValue default and a string stored, the default is
		// returned. The default must be non-null whenever the field is present, because getClass
		// is called on it.
		if (optVal.isDefined() && defaultValue.getClass().isInstance(optVal.get())) {
			// The visitor narrows each known value kind to TargetType through an unchecked cast;
			// the isInstance test above keeps that cast consistent with the default's class.
			final TargetType result = optVal.get().accept(new McDefaultDataValueVisitor<TargetType>() {
				@Override
				public TargetType visitBoolean(final McBooleanDataValue value) {
					return (TargetType)value;
				}

				@Override
				public TargetType visitAmount(final McAmountDataValue value) {
					return (TargetType)value;
				}

				@Override
				public TargetType visitDate(final McDateDataValue value) {
					return (TargetType)value;
				}

				@Override
				public TargetType visitInteger(final McIntegerDataValue value) {
					return (TargetType)value;
				}

				@Override
				public TargetType visitPopup(final McPopupDataValue value) {
					return (TargetType)value;
				}

				@Override
				public TargetType visitReal(final McRealDataValue value) {
					return (TargetType)value;
				}

				@Override
				public TargetType visitString(final McStringDataValue value) {
					return (TargetType)value;
				}

				@Override
				public TargetType visitTime(final McTimeDataValue value) {
					return (TargetType)value;
				}

				@Override
				public TargetType visitDefault(final McDataValue value) {
					// Reached for value kinds without a dedicated visit method, even when the
					// class test passed, and raises an McError naming the class.
					throw McError.create("Unsupported data-value-type: " + value.getClass());
				}
			});
			return result;
		}
		return defaultValue;
	}

	@Override
	public <T extends McDataValue> T getValOrElse(final String fieldName, final T defaultValue) {
		return getValOrElse(McKey.key(fieldName), defaultValue);
	}

	//////////////////////////////////////////////////////////////////////
	// int value

	@Override
	public int getInt(final MiKey fieldKey) {
		// internalGet throws NoSuchElementException for a missing field; an existing field is
		// converted by McInt.of.
		return McInt.of(internalGet(dataValueMap, fieldKey));
	}

	@Override
	public int getInt(final String fieldKey) {
		return McInt.of(internalGet(dataValueMap, McKey.key(fieldKey)));
	}

	@Override
	public int getIntOrElse(final MiKey fieldKey, final int defaultValue) {
		// Only absence selects the default; a present value of another kind is still passed to the
		// conversion in getInt.
		if (contains(fieldKey)) {
			return getInt(fieldKey);
		} else {
			return defaultValue;
		}
	}

	@Override
	public int getIntOrElse(final String fieldKey, final int defaultValue) {
		return getIntOrElse(McKey.key(fieldKey), defaultValue);
	}

	// boolean

	@Override
	public boolean getBool(final MiKey fieldKey) {
		// Same lookup path as getInt, with the conversion done by McBool.of.
		return McBool.of(internalGet(dataValueMap, fieldKey));
	}

	@Override
	public boolean getBool(final String fieldKey) {
		return McBool.of(internalGet(dataValueMap, McKey.key(fieldKey)));
	}

	@Override
	public boolean getBoolOrElse(final MiKey fieldKey, final boolean defaultValue) {
		// Absence is tested with the inherited containsKeyTS, while getBool reads dataValueMap;
		// both refer to the same map passed to the constructor.
		if (contains(fieldKey)) {
			return getBool(fieldKey);
		} else {
			return defaultValue;
		}
	}

	@Override
	public boolean getBoolOrElse(final String fieldKey, final boolean defaultValue) {
		return getBoolOrElse(McKey.key(fieldKey), defaultValue);
	}

	// String

	@Override
	public String getStr(final MiKey fieldKey) {
		// A missing field raises NoSuchElementException from internalGet before McStr.of is
		// applied.
		return McStr.of(internalGet(dataValueMap, fieldKey));
	}

	@Override
	public String getStr(final String fieldKey) {
		return McStr.of(internalGet(dataValueMap, McKey.key(fieldKey)));
	}

	/**
	 * Takes the map as a parameter, though every caller passes dataValueMap; the exception message
	 * names the missing field through asString.
	 */
	private McDataValue internalGet(final MiDataValueMap valueMap, final MiKey fieldName) {
		final MiOpt<McDataValue> value = valueMap.getOptTS(fieldName);
		if (value.isDefined()) {
			return value.get();
		} else {
			throw new NoSuchElementException("Field '" + fieldName.asString() + "' does not exist.");
		}
	}

	@Override
	public String getStrOrElse(final MiKey fieldKey, final String defaultValue) {
		// Returns the default only for a missing field, following the same pattern as the other
		// OrElse getters.
		if (contains(fieldKey)) {
			return getStr(fieldKey);
		} else {
			return defaultValue;
		}
	}

	@Override
	public String getStrOrElse(final String fieldKey, final String defaultValue) {
		return getStrOrElse(McKey.key(fieldKey), defaultValue);
	}

	// Popup

	private static MiLiteralName getLiteralName(final McPopupDataValue popup) {
		// Static helpers keep the popup getters below working on a McPopupDataValue that has
		// already been extracted.
		return popup.getLiteralName();
	}

	private static MiKey getType(final McPopupDataValue popup) {
		return popup.getType().getTypeName();
	}

	@Override
	public MiLiteralName getPopupLiteralName(final MiKey fieldKey) {
		// Goes through getPopupVal, that is getVal and then McPopup.val, rather than internalGet.
		final McPopupDataValue popup = getPopupVal(fieldKey);
		return getLiteralName(popup);
	}

	@Override
	public MiLiteralName getPopupLiteralName(final String fieldName) {
		return getPopupLiteralName(McKey.key(fieldName));
	}

	@Override
	public MiLiteralName getPopupLiteralNameOrElse(final MiKey fieldKey, final MiLiteralName defaultValue) {
		if (contains(fieldKey)) {
			return getPopupLiteralName(fieldKey);
		}
		return defaultValue;
	}

	@Override
	public MiLiteralName getPopupLiteralNameOrElse(final String fieldName, final MiLiteralName defaultValue) {
		return getPopupLiteralNameOrElse(McKey.key(fieldName), defaultValue);
	}

	@Override
	public MiKey getPopupType(final MiKey fieldKey) {
		final McPopupDataValue popup = getPopupVal(fieldKey);
		return getType(popup);
	}

	@Override
	public MiKey getPopupType(final String fieldKey) {
		// The string overload resolves the popup through getPopupVal(String), which converts the
		// name with McKey.key.
		final McPopupDataValue popup = getPopupVal(fieldKey);
		return getType(popup);
	}

	@Override
	public MiKey getPopupTypeOrElse(final MiKey fieldKey, final MiKey defaultValue) {
		if (contains(fieldKey)) {
			return getPopupType(fieldKey);
		}
		return defaultValue;
	}

	@Override
	public MiKey getPopupTypeOrElse(final String fieldKey, final MiKey defaultValue) {
		return getPopupTypeOrElse(McKey.key(fieldKey), defaultValue);
	}

	@Override
	public int getPopupOrdinal(final MiKey fieldKey) {
		// Unlike the other popup getters, this one reads through internalGet, so a missing field
		// raises NoSuchElementException.
		return McPopup.ordinalOf(internalGet(dataValueMap, fieldKey));
	}

	@Override
	public int getPopupOrdinal(final String fieldKey) {
		return getPopupOrdinal(McKey.key(fieldKey));
	}

	@Override
	public int getPopupOrdinalOrElse(final MiKey fieldKey, final int defaultValue) {
		// The default is used only when the field is absent, not when the stored value is of
		// another kind.
		if (contains(fieldKey)) {
			return getPopupOrdinal(fieldKey);
		} else {
			return defaultValue;
		}
	}

	@Override
	public int getPopupOrdinalOrElse(final String fieldKey, final int defaultValue) {
		return getPopupOrdinalOrElse(McKey.key(fieldKey), defaultValue);
	}

	// Real

	@Override
	public BigDecimal getReal(final MiKey fieldKey) {
		// Reads through internalGet and converts with McReal.of.
		return McReal.of(internalGet(dataValueMap, fieldKey));
	}

	@Override
	public BigDecimal getReal(final String fieldKey) {
		return McReal.of(internalGet(dataValueMap, McKey.key(fieldKey)));
	}

	@Override
	public BigDecimal getRealOrElse(final MiKey fieldKey, final BigDecimal defaultValue) {
		// The default applies only to an absent field; present values are always passed to
		// McReal.of.
		if (contains(fieldKey)) {
			return getReal(fieldKey);
		} else {
			return defaultValue;
		}
	}

	@Override
	public BigDecimal getRealOrElse(final String fieldKey, final BigDecimal defaultValue) {
		return getRealOrElse(McKey.key(fieldKey), defaultValue);
	}

	// Amount

	@Override
	public BigDecimal getAmount(final MiKey fieldKey) {
		// Reads through internalGet and converts with McAmount.of.
		return McAmount.of(internalGet(dataValueMap, fieldKey));
	}

	@Override
	public BigDecimal getAmount(final String fieldKey) {
		return McAmount.of(internalGet(dataValueMap, McKey.key(fieldKey)));
	}

	@Override
	public BigDecimal getAmountOrElse(final MiKey fieldKey, final BigDecimal defaultValue) {
		// The default applies only to an absent field; present values are always passed to
		// McAmount.of.
		if (contains(fieldKey)) {
			return getAmount(fieldKey);
		} else {
			return defaultValue;
		}
	}

	@Override
	public BigDecimal getAmountOrElse(final String fieldKey, final BigDecimal defaultValue) {
		return getAmountOrElse(McKey.key(fieldKey), defaultValue);
	}

	// Date

	@Override
	public GregorianCalendar getDate(final MiKey fieldKey) {
		// Reads through internalGet and converts with McDate.of into a GregorianCalendar.
		return McDate.of(internalGet(dataValueMap, fieldKey));
	}

	@Override
	public GregorianCalendar getDate(final String fieldKey) {
		return McDate.of(internalGet(dataValueMap, McKey.key(fieldKey)));
	}

	@Override
	public GregorianCalendar getDateOrElse(final MiKey fieldKey, final GregorianCalendar defaultValue) {
		// The default applies only to an absent field; present values are always passed to
		// McDate.of.
		if (contains(fieldKey)) {
			return getDate(fieldKey);
		} else {
			return defaultValue;
		}
	}

	@Override
	public GregorianCalendar getDateOrElse(final String fieldKey, final GregorianCalendar defaultValue) {
		return getDateOrElse(McKey.key(fieldKey), defaultValue);
	}

	// Time

	@Override
	public GregorianCalendar getTime(final MiKey fieldKey) {
		// Reads through internalGet and converts with McTime.of into a GregorianCalendar.
		return McTime.of(internalGet(dataValueMap, fieldKey));
	}

	@Override
	public GregorianCalendar getTime(final String fieldKey) {
		return McTime.of(internalGet(dataValueMap, McKey.key(fieldKey)));
	}

	@Override
	public GregorianCalendar getTimeOrElse(final MiKey fieldKey, final GregorianCalendar defaultValue) {
		// The default applies only to an absent field; present values are always passed to
		// McTime.of.
		if (contains(fieldKey)) {
			return getTime(fieldKey);
		} else {
			return defaultValue;
		}
	}

	@Override
	public GregorianCalendar getTimeOrElse(final String fieldKey, final GregorianCalendar defaultValue) {
		return getTimeOrElse(McKey.key(fieldKey), defaultValue);
	}

	@Override
	public McDataValue getVal(final String fieldName) {
		return getVal(McKey.key(fieldName));
	}

	@Override
	public MiOpt<McDataValue> getValOpt(final String fieldName) {
		return getValOpt(McKey.key(fieldName));
	}

	@Override
	public McIntegerDataValue getIntVal(final MiKey fieldKey) {
		// The ...Val getters return the typed data value itself; they read through getVal (getTS)
		// and not internalGet.
		return McInt.val(getVal(fieldKey));
	}

	@Override
	public McIntegerDataValue getIntVal(final String fieldName) {
		return getIntVal(McKey.key(fieldName));
	}

	@Override
	public McBooleanDataValue getBoolVal(final MiKey fieldKey) {
		return McBool.val(getVal(fieldKey));
	}

	@Override
	public McBooleanDataValue getBoolVal(final String fieldName) {
		return getBoolVal(McKey.key(fieldName));
	}

	@Override
	public McStringDataValue getStrVal(final MiKey fieldKey) {
		return McStr.val(getVal(fieldKey));
	}

	@Override
	public McStringDataValue getStrVal(final String fieldName) {
		return getStrVal(McKey.key(fieldName));
	}

	@Override
	public McPopupDataValue getPopupVal(final MiKey fieldKey) {
		return McPopup.val(getVal(fieldKey));
	}

	@Override
	public McPopupDataValue getPopupVal(final String fieldName) {
		return getPopupVal(McKey.key(fieldName));
	}

	@Override
	public McRealDataValue getRealVal(final MiKey fieldKey) {
		return McReal.val(getVal(fieldKey));
	}

	@Override
	public McRealDataValue getRealVal(final String fieldName) {
		return getRealVal(McKey.key(fieldName));
	}

	@Override
	public McAmountDataValue getAmountVal(final MiKey fieldKey) {
		return McAmount.val(getVal(fieldKey));
	}

	@Override
	public McAmountDataValue getAmountVal(final String fieldName) {
		return getAmountVal(McKey.key(fieldName));
	}

	@Override
	public McDateDataValue getDateVal(final MiKey fieldKey) {
		return McDate.val(getVal(fieldKey));
	}

	@Override
	public McDateDataValue getDateVal(final String fieldName) {
		return getDateVal(McKey.key(fieldName));
	}

	@Override
	public McTimeDataValue getTimeVal(final MiKey fieldKey) {
		return McTime.val(getVal(fieldKey));
	}

	@Override
	public McTimeDataValue getTimeVal(final String fieldName) {
		return getTimeVal(McKey.key(fieldName));
	}

	@Override
	public MiCollection<MiKey> fieldNames() {
		// Returns the inherited type-safe key set; the rendering and expression methods iterate
		// fields in this order.
		return keySetTS();
	}

	// • COPY-METHODS - (transforms this object to a new type, without changing
	// this objects content):
	//
	// The target types are immutable, so this object cannot be 'transformed'
	// into the other type without creating a copy. This is implied in the
	// name of these methods.
	@Override
	public MiKeyValues asKeyValuesCopy() {
		// Builds the full view straight from dataValueMap; the field-restricted overloads go
		// through copyValues and therefore STRICT subset mode.
		return McKeyValues.createCopy(dataValueMap);
	}

	@Override
	public MiKeyValues asKeyValuesCopy(final Iterable<MiKey> fields) {
		return McKeyValues.create(copyValues(fields));
	}

	@Override
	public MiKeyValues asKeyValuesCopy(final MiKey... fields) {
		return McKeyValues.create(copyValues(fields));
	}

	@Override
	public MiKeyValues asKeyValuesCopy(final String... fields) {
		return McKeyValues.create(copyValues(fields));
	}

	@Override
	public MiDataValues asDataValuesCopy() {
		// Builds the full view straight from dataValueMap, like asKeyValuesCopy.
		return McDataValues.createCopy(dataValueMap);
	}

	@Override
	public MiDataValues asDataValuesCopy(final Iterable<MiKey> fields) {
		return McDataValues.create(copyValues(fields));
	}

	@Override
	public MiExpression<McBooleanDataValue> asExpression() {
		// Wraps the equality tree in an expression of boolean result type, passing an empty list
		// and no optional value for the remaining construction arguments.
		final McExpressionAstNode tree = createKeyValueTree(this);
		return McExpression.create(tree, McTypeSafe.emptyList(), McOpt.none(),
				McBooleanDataValue.class);
	}

	// Builds "field1 = value1 AND field2 = value2 ..."; TRUE when there are no values.
	private static McExpressionAstNode createKeyValueTree(final MiValueInspector values) {
		// An empty inspector yields the TRUE node, so the expression matches anything.
		if (values.isEmpty()) {
			return McExpressionAstNodeFactory.TRUE;
		}
		McExpressionAstNode tree = null;
		for (final MiKey fieldName : values.fieldNames()) {
			if (tree == null) {
				tree = equal(fieldName, values.getVal(fieldName));
				continue;
			}
			// The tree nests to the left in field order: a=1, b=2, c=3 becomes ((a = 1 AND b = 2)
			// AND c = 3).
			tree = McExpressionAstNodeFactory.getInstance().booleanOperation(MeBooleanOperator.AND, tree,
					equal(fieldName, values.getVal(fieldName)));
		}
		return tree;
	}

	private static McExpressionAstNode equal(final MiKey variableName, final McDataValue value) {
		// The variable carries the value's own type, so the comparison is typed by the stored
		// value; the EQUAL node is given the boolean type as its result type.
		final McVariable variable = McExpressionAstNodeFactory.getInstance().variable(variableName,
				McOpt.opt(value.getType()));
		final McLiteral valueNode = McExpressionAstNodeFactory.getInstance().literal(value);
		return McExpressionAstNodeFactory.getInstance().binaryOperation(MeBinaryOperator.EQUAL, variable, valueNode,
				McBooleanDataType.get().asPtr());
	}

	@Override
	public MiDataValues asDataValuesCopy(final MiKey... fields) {
		return McDataValues.create(copyValues(fields));
	}

	@Override
	public MiDataValues asDataValuesCopy(final String... fields) {
		return McDataValues.create(copyValues(fields));
	}

	//
	// • CONTAINS:
	//
	@Override
	public boolean containsVal(final MiKey fieldname, final McDataValue value) {
		final MiOpt<McDataValue> valOpt = getValOpt(fieldname);
		// A missing field yields false; a present one is compared with equalsTS.
		return valOpt.isDefined() && valOpt.get().equalsTS(value);
	}

	@Override
	public boolean contains(final MiKey fieldName) {
		// Uses the inherited containsKeyTS; every OrElse getter depends on this check.
		return containsKeyTS(fieldName);
	}

	@Override
	public boolean contains(final String fieldName) {
		return contains(McKey.key(fieldName));
	}

	//
	// • METADATA:
	//
	@Override
	public int getValueCount() {
		// Counts the entries of the inherited map.
		return size();
	}

	//
	// • ITERATOR:
	//
	@Override
	public Iterator<Map.Entry<MiKey, McDataValue>> entryIterator() {
		// Iterates the inherited type-safe entry set.
		return entrySetTS().iterator();
	}

	@Override
	public Iterable<Map.Entry<MiKey, McDataValue>> entries() {
		// The unmodifiable wrapper stops callers from removing entries through the returned view.
		return Collections.unmodifiableSet(entrySetTS());
	}

	//
	// • EQUALS:
	//
	@Override
	public boolean equalsTS(final MiValueInspector that) {
		// Compares the underlying map with the other inspector using the map's equals.
		return getDataValueMap().equals(that);
	}

	protected String asUserString(final MiKey key) {
		try {
			// Any Throwable from the lookup or the formatting is swallowed, so a missing field and
			// a failing value render the same way.
			final MiOpt<McDataValue> optVal = getOptTS(key);
			if (optVal.isDefined())
				return optVal.get().asUserString();
		} catch (final Throwable e) {
			// ignore
		}
		return McStr.EMPTY.asUserString(); // uniform representation of any error
	}

	protected String asLogString(final MiKey key) {
		try {
			// Same error handling as asUserString(key), with the log rendering of the value and of
			// the empty fallback.
			final MiOpt<McDataValue> optVal = getOptTS(key);
			if (optVal.isDefined())
				return optVal.get().asLogString();
		} catch (final Throwable e) {
			// ignore
		}
		return McStr.EMPTY.asLogString(); // uniform representation of any error
	}

	@Override
	public String asUserString() {
		// Produces, e.g., "[a: 1, b: x]" in fieldNames order; "[]" for no fields.
		final StringBuilder sb = new StringBuilder();
		boolean first = true;
		sb.append("[");
		for (final MiKey key : fieldNames()) {
			if (first == false) {
				sb.append(", ");
			}
			sb.append(key.asString());
			sb.append(": ");
			sb.append(asUserString(key));
			first = false;
		}
		sb.append("]");
		return sb.toString();
	}

	@Override
	public String asLogString() {
		// Same layout as asUserString, with each value in its log form.
		final StringBuilder sb = new StringBuilder();
		boolean first = true;
		sb.append("[");
		for (final MiKey key : fieldNames()) {
			if (first == false) {
				sb.append(", ");
			}
			sb.append(key.asString());
			sb.append(": ");
			sb.append(asLogString(key));
			first = false;
		}
		sb.append("]");
		return sb.toString();
	}

}
