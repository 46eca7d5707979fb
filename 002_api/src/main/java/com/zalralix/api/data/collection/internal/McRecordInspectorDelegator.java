/*
 * Turns a record inspector supplied by a subclass into a MiRecordInspector by passing each call
 * here, with the same arguments, to the object returned by getRecordInspector and returning that
 * object's result unchanged. The class holds no state of its own. It calls getRecordInspector
 * again for every forwarded call, so a subclass that returns different inspectors over time
 * changes what later calls see, and two calls in a row may reach different targets. Nothing is
 * checked, converted, copied or cached on the way, so null arguments, missing fields and thrown
 * exceptions behave as the target decides.
 */
package com.zalralix.api.data.collection.internal;

import com.zalralix.api.data.collection.MiDataValues;
import com.zalralix.api.data.collection.MiDigest;
import com.zalralix.api.data.collection.MiKeyValues;
import com.zalralix.api.data.collection.MiRecordInspector;
import com.zalralix.api.data.collection.MiRecordValue;
import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.data.datavalue.MiLiteralName;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.namemap.MiNameMap;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiCollection;

import java.math.BigDecimal;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;

/**
 * The class is abstract only because of getRecordInspector, and each forwarding method is a single
 * call with no logic. A subclass may override one of them to change that one entry point, and the
 * rest keep forwarding.
 */
public abstract class McRecordInspectorDelegator implements MiRecordInspector {
	/**
	 * The constructor sets nothing up, so a subclass can create its target in its own constructor
	 * or lazily inside getRecordInspector.
	 */
	public McRecordInspectorDelegator() {
	}
	
	/**
	 * A subclass must return a non-null inspector whenever any method below runs, because each one
	 * dereferences the result at once; a null here shows up as a NullPointerException inside
	 * whichever method was called. The reference is never stored here, so the subclass may return
	 * a field, a newly built object or one that is swapped at runtime.
	 */
	protected abstract MiRecordInspector getRecordInspector();

	/**
	 * The text forms come straight from the target, so a delegator prints exactly like the
	 * inspector it wraps in both user and log output.
	 */
	@Override
	public String asUserString() {
		return getRecordInspector().asUserString();
	}

	@Override
	public String asLogString() {
		return getRecordInspector().asLogString();
	}

	/**
	 * Each copyValues overload calls the target overload with the same parameter type: keys,
	 * names, an iterable of keys, or another inspector whose fields are used. A varargs array
	 * reaches the target as the same array reference, not a rebuilt one.
	 */
	@Override
	public MiRecordValue copyValues() {
		return getRecordInspector().copyValues();
	}

	@Override
	public MiRecordValue copyValues(MiKey... fields) {
		return getRecordInspector().copyValues(fields);
	}

	@Override
	public MiRecordValue copyValues(String... fields) {
		return getRecordInspector().copyValues(fields);
	}

	@Override
	public MiRecordValue copyValues(Iterable<MiKey> fields) {
		return getRecordInspector().copyValues(fields);
	}

	@Override
	public MiRecordValue copyValues(MiValueInspector fields) {
		return getRecordInspector().copyValues(fields);
	}

	/**
	 * The renaming copy hands the name map to the target as given, so how unmapped names or
	 * clashing names are treated follows the target's rules.
	 */
	@Override
	public MiRecordValue copyValuesRename(MiNameMap fieldnameMap) {
		return getRecordInspector().copyValuesRename(fieldnameMap);
	}

	/**
	 * This group and the copyValuesOpt group differ from plain copyValues only in the target's
	 * handling of absent fields; nothing here adds a check, so any difference in behaviour comes
	 * from the target alone.
	 */
	@Override
	public MiRecordValue copyValuesIfExist(MiKey... fields) {
		return getRecordInspector().copyValuesIfExist(fields);
	}

	@Override
	public MiRecordValue copyValuesIfExist(String... fields) {
		return getRecordInspector().copyValuesIfExist(fields);
	}

	@Override
	public MiRecordValue copyValuesIfExist(Iterable<MiKey> fields) {
		return getRecordInspector().copyValuesIfExist(fields);
	}

	@Override
	public MiRecordValue copyValuesIfExist(MiValueInspector fields) {
		return getRecordInspector().copyValuesIfExist(fields);
	}

	@Override
	public MiOpt<MiRecordValue> copyValuesOpt(MiKey... fields) {
		return getRecordInspector().copyValuesOpt(fields);
	}

	@Override
	public MiOpt<MiRecordValue> copyValuesOpt(String... fields) {
		return getRecordInspector().copyValuesOpt(fields);
	}

	@Override
	public MiOpt<MiRecordValue> copyValuesOpt(Iterable<MiKey> fields) {
		return getRecordInspector().copyValuesOpt(fields);
	}

	@Override
	public MiOpt<MiRecordValue> copyValuesOpt(MiValueInspector fields) {
		return getRecordInspector().copyValuesOpt(fields);
	}

	/**
	 * The key-value and data-value copies come from the target, and it decides what "copy" means
	 * for them; this class builds no collection of its own.
	 */
	@Override
	public MiKeyValues asKeyValuesCopy() {
		return getRecordInspector().asKeyValuesCopy();
	}

	@Override
	public MiKeyValues asKeyValuesCopy(MiKey... fields) {
		return getRecordInspector().asKeyValuesCopy(fields);
	}

	@Override
	public MiKeyValues asKeyValuesCopy(String... fields) {
		return getRecordInspector().asKeyValuesCopy(fields);
	}

	@Override
	public MiKeyValues asKeyValuesCopy(Iterable<MiKey> fields) {
		return getRecordInspector().asKeyValuesCopy(fields);
	}

	@Override
	public MiDataValues asDataValuesCopy() {
		return getRecordInspector().asDataValuesCopy();
	}

	@Override
	public MiDataValues asDataValuesCopy(MiKey... fields) {
		return getRecordInspector().asDataValuesCopy(fields);
	}

	@Override
	public MiDataValues asDataValuesCopy(String... fields) {
		return getRecordInspector().asDataValuesCopy(fields);
	}

	@Override
	public MiDataValues asDataValuesCopy(Iterable<MiKey> fields) {
		return getRecordInspector().asDataValuesCopy(fields);
	}

	/**
	 * The expression object returned is the target's own result, handed back without wrapping.
	 */
	@Override
	public MiExpression<McBooleanDataValue> asExpression() {
		return getRecordInspector().asExpression();
	}

	/**
	 * Each of the seven ...Copy operations below takes another inspector and returns a record
	 * value built by the target. This delegator is never passed in place of the caller's argument,
	 * so the target sees exactly the values the caller gave.
	 */
	@Override
	public MiRecordValue setAllCopy(MiValueInspector values) {
		return getRecordInspector().setAllCopy(values);
	}

	@Override
	public MiRecordValue keepAllCopy(MiValueInspector values) {
		return getRecordInspector().keepAllCopy(values);
	}

	@Override
	public MiRecordValue absorbAllCopy(MiValueInspector values) {
		return getRecordInspector().absorbAllCopy(values);
	}

	@Override
	public MiRecordValue retainAllValuesCopy(MiValueInspector values) {
		return getRecordInspector().retainAllValuesCopy(values);
	}

	@Override
	public MiRecordValue removeAllCopy(MiValueInspector values) {
		return getRecordInspector().removeAllCopy(values);
	}

	@Override
	public MiRecordValue removeAllValuesCopy(MiValueInspector values) {
		return getRecordInspector().removeAllValuesCopy(values);
	}

	@Override
	public MiRecordValue overwriteAllCopy(MiValueInspector values) {
		return getRecordInspector().overwriteAllCopy(values);
	}

	/**
	 * A digest is whatever the target computes for the given fields. A digest taken through a
	 * delegator therefore matches one taken directly from the same target for the same fields,
	 * provided the target gives the same answer for the same call.
	 */
	@Override
	public MiDigest getDigest() {
		return getRecordInspector().getDigest();
	}

	@Override
	public MiDigest getDigest(Iterable<MiKey> fields) {
		return getRecordInspector().getDigest(fields);
	}

	@Override
	public MiDigest getDigest(MiKey... fields) {
		return getRecordInspector().getDigest(fields);
	}

	/**
	 * Each typed getter below has a key form and a name form; any lookup from a name to a key
	 * happens inside the target.
	 */
	@Override
	public McDataValue getVal(MiKey fieldKey) {
		return getRecordInspector().getVal(fieldKey);
	}

	@Override
	public McDataValue getVal(String fieldName) {
		return getRecordInspector().getVal(fieldName);
	}

	/**
	 * T is inferred from the default value at the call site, and the value comes back typed as T
	 * from the target, with no cast or check here.
	 */
	@Override
	public <T extends McDataValue> T getValOrElse(MiKey fieldKey, T defaultValue) {
		return getRecordInspector().getValOrElse(fieldKey, defaultValue);
	}

	@Override
	public <T extends McDataValue> T getValOrElse(String fieldName, T defaultValue) {
		return getRecordInspector().getValOrElse(fieldName, defaultValue);
	}

	@Override
	public MiOpt<McDataValue> getValOpt(MiKey fieldKey) {
		return getRecordInspector().getValOpt(fieldKey);
	}

	@Override
	public MiOpt<McDataValue> getValOpt(String fieldName) {
		return getRecordInspector().getValOpt(fieldName);
	}

	/**
	 * Primitive int results pass through without boxing, so a missing or non-integer field is
	 * handled however the target's getInt handles it, whether by throwing or otherwise.
	 */
	@Override
	public int getInt(MiKey fieldKey) {
		return getRecordInspector().getInt(fieldKey);
	}

	@Override
	public int getInt(String fieldName) {
		return getRecordInspector().getInt(fieldName);
	}

	@Override
	public int getIntOrElse(MiKey fieldKey, int defaultValue) {
		return getRecordInspector().getIntOrElse(fieldKey, defaultValue);
	}

	@Override
	public int getIntOrElse(String fieldName, int defaultValue) {
		return getRecordInspector().getIntOrElse(fieldName, defaultValue);
	}

	@Override
	public McIntegerDataValue getIntVal(MiKey fieldKey) {
		return getRecordInspector().getIntVal(fieldKey);
	}

	@Override
	public McIntegerDataValue getIntVal(String fieldName) {
		return getRecordInspector().getIntVal(fieldName);
	}

	/**
	 * The boolean getters follow the same pattern as the int getters: a plain value, a value with
	 * a fallback, and a typed data value, each by key or by name.
	 */
	@Override
	public boolean getBool(MiKey fieldKey) {
		return getRecordInspector().getBool(fieldKey);
	}

	@Override
	public boolean getBool(String fieldName) {
		return getRecordInspector().getBool(fieldName);
	}

	@Override
	public boolean getBoolOrElse(MiKey fieldKey, boolean defaultValue) {
		return getRecordInspector().getBoolOrElse(fieldKey, defaultValue);
	}

	@Override
	public boolean getBoolOrElse(String fieldName, boolean defaultValue) {
		return getRecordInspector().getBoolOrElse(fieldName, defaultValue);
	}

	@Override
	public McBooleanDataValue getBoolVal(MiKey fieldKey) {
		return getRecordInspector().getBoolVal(fieldKey);
	}

	@Override
	public McBooleanDataValue getBoolVal(String fieldName) {
		return getRecordInspector().getBoolVal(fieldName);
	}

	/**
	 * The string getter with a fallback passes the caller's default string to the target
	 * unchanged, including when it is null.
	 */
	@Override
	public String getStr(MiKey fieldKey) {
		return getRecordInspector().getStr(fieldKey);
	}

	@Override
	public String getStr(String fieldName) {
		return getRecordInspector().getStr(fieldName);
	}

	@Override
	public String getStrOrElse(MiKey fieldKey, String defaultValue) {
		return getRecordInspector().getStrOrElse(fieldKey, defaultValue);
	}

	@Override
	public String getStrOrElse(String fieldName, String defaultValue) {
		return getRecordInspector().getStrOrElse(fieldName, defaultValue);
	}

	@Override
	public McStringDataValue getStrVal(MiKey fieldKey) {
		return getRecordInspector().getStrVal(fieldKey);
	}

	@Override
	public McStringDataValue getStrVal(String fieldName) {
		return getRecordInspector().getStrVal(fieldName);
	}

	/**
	 * A popup field is exposed four ways, each forwarded separately: its type key, its literal
	 * name, its ordinal and its full data value. Each form calls getRecordInspector again, so
	 * reading two forms in a row may reach different targets if the subclass swaps them.
	 */
	@Override
	public MiKey getPopupType(MiKey fieldKey) {
		return getRecordInspector().getPopupType(fieldKey);
	}

	@Override
	public MiKey getPopupType(String fieldName) {
		return getRecordInspector().getPopupType(fieldName);
	}

	@Override
	public MiKey getPopupTypeOrElse(MiKey fieldKey, MiKey defaultValue) {
		return getRecordInspector().getPopupTypeOrElse(fieldKey, defaultValue);
	}

	@Override
	public MiKey getPopupTypeOrElse(String fieldName, MiKey defaultValue) {
		return getRecordInspector().getPopupTypeOrElse(fieldName, defaultValue);
	}

	@Override
	public MiLiteralName getPopupLiteralName(MiKey fieldKey) {
		return getRecordInspector().getPopupLiteralName(fieldKey);
	}

	@Override
	public MiLiteralName getPopupLiteralName(String fieldName) {
		return getRecordInspector().getPopupLiteralName(fieldName);
	}

	@Override
	public MiLiteralName getPopupLiteralNameOrElse(MiKey fieldKey, MiLiteralName defaultValue) {
		return getRecordInspector().getPopupLiteralNameOrElse(fieldKey, defaultValue);
	}

	@Override
	public MiLiteralName getPopupLiteralNameOrElse(String fieldName, MiLiteralName defaultValue) {
		return getRecordInspector().getPopupLiteralNameOrElse(fieldName, defaultValue);
	}

	@Override
	public int getPopupOrdinal(MiKey fieldKey) {
		return getRecordInspector().getPopupOrdinal(fieldKey);
	}

	@Override
	public int getPopupOrdinal(String fieldName) {
		return getRecordInspector().getPopupOrdinal(fieldName);
	}

	@Override
	public int getPopupOrdinalOrElse(MiKey fieldKey, int defaultValue) {
		return getRecordInspector().getPopupOrdinalOrElse(fieldKey, defaultValue);
	}

	@Override
	public int getPopupOrdinalOrElse(String fieldName, int defaultValue) {
		return getRecordInspector().getPopupOrdinalOrElse(fieldName, defaultValue);
	}

	@Override
	public McPopupDataValue getPopupVal(MiKey fieldKey) {
		return getRecordInspector().getPopupVal(fieldKey);
	}

	@Override
	public McPopupDataValue getPopupVal(String fieldName) {
		return getRecordInspector().getPopupVal(fieldName);
	}

	/**
	 * The real and amount getters both return BigDecimal but go to different target methods, so
	 * the same field read as real or as amount may give different results or errors, depending on
	 * the target.
	 */
	@Override
	public BigDecimal getReal(MiKey fieldKey) {
		return getRecordInspector().getReal(fieldKey);
	}

	@Override
	public BigDecimal getReal(String fieldName) {
		return getRecordInspector().getReal(fieldName);
	}

	@Override
	public BigDecimal getRealOrElse(MiKey fieldKey, BigDecimal defaultValue) {
		return getRecordInspector().getRealOrElse(fieldKey, defaultValue);
	}

	@Override
	public BigDecimal getRealOrElse(String fieldName, BigDecimal defaultValue) {
		return getRecordInspector().getRealOrElse(fieldName, defaultValue);
	}

	@Override
	public McRealDataValue getRealVal(MiKey fieldKey) {
		return getRecordInspector().getRealVal(fieldKey);
	}

	@Override
	public McRealDataValue getRealVal(String fieldName) {
		return getRecordInspector().getRealVal(fieldName);
	}

	@Override
	public BigDecimal getAmount(MiKey fieldKey) {
		return getRecordInspector().getAmount(fieldKey);
	}

	@Override
	public BigDecimal getAmount(String fieldName) {
		return getRecordInspector().getAmount(fieldName);
	}

	@Override
	public BigDecimal getAmountOrElse(MiKey fieldKey, BigDecimal defaultValue) {
		return getRecordInspector().getAmountOrElse(fieldKey, defaultValue);
	}

	@Override
	public BigDecimal getAmountOrElse(String fieldName, BigDecimal defaultValue) {
		return getRecordInspector().getAmountOrElse(fieldName, defaultValue);
	}

	@Override
	public McAmountDataValue getAmountVal(MiKey fieldKey) {
		return getRecordInspector().getAmountVal(fieldKey);
	}

	@Override
	public McAmountDataValue getAmountVal(String fieldName) {
		return getRecordInspector().getAmountVal(fieldName);
	}

	/**
	 * The date and time getters both return GregorianCalendar. No copy is made here, so the caller
	 * receives exactly the calendar object the target returned.
	 */
	@Override
	public GregorianCalendar getDate(MiKey fieldKey) {
		return getRecordInspector().getDate(fieldKey);
	}

	@Override
	public GregorianCalendar getDate(String fieldName) {
		return getRecordInspector().getDate(fieldName);
	}

	@Override
	public GregorianCalendar getDateOrElse(MiKey fieldKey, GregorianCalendar defaultValue) {
		return getRecordInspector().getDateOrElse(fieldKey, defaultValue);
	}

	@Override
	public GregorianCalendar getDateOrElse(String fieldName, GregorianCalendar defaultValue) {
		return getRecordInspector().getDateOrElse(fieldName, defaultValue);
	}

	@Override
	public McDateDataValue getDateVal(MiKey fieldKey) {
		return getRecordInspector().getDateVal(fieldKey);
	}

	@Override
	public McDateDataValue getDateVal(String fieldName) {
		return getRecordInspector().getDateVal(fieldName);
	}

	/**
	 * The time getters mirror the date getters in every form.
	 */
	@Override
	public GregorianCalendar getTime(MiKey fieldKey) {
		return getRecordInspector().getTime(fieldKey);
	}

	@Override
	public GregorianCalendar getTime(String fieldName) {
		return getRecordInspector().getTime(fieldName);
	}

	@Override
	public GregorianCalendar getTimeOrElse(MiKey fieldKey, GregorianCalendar defaultValue) {
		return getRecordInspector().getTimeOrElse(fieldKey, defaultValue);
	}

	@Override
	public GregorianCalendar getTimeOrElse(String fieldName, GregorianCalendar defaultValue) {
		return getRecordInspector().getTimeOrElse(fieldName, defaultValue);
	}

	@Override
	public McTimeDataValue getTimeVal(MiKey fieldKey) {
		return getRecordInspector().getTimeVal(fieldKey);
	}

	@Override
	public McTimeDataValue getTimeVal(String fieldName) {
		return getRecordInspector().getTimeVal(fieldName);
	}

	/**
	 * The field-name collection is the target's own result; whether it reflects later changes to
	 * the target is decided by the target.
	 */
	@Override
	public MiCollection<MiKey> fieldNames() {
		return getRecordInspector().fieldNames();
	}

	/**
	 * Emptiness, counts and membership tests are answered by the target. If getRecordInspector
	 * changes its result between calls, isEmpty and getValueCount may describe different records.
	 */
	@Override
	public boolean isEmpty() {
		return getRecordInspector().isEmpty();
	}

	/**
	 * The argument inspector goes to the target unchanged, so which fields or values count as
	 * contained is the target's rule.
	 */
	@Override
	public boolean containsAll(MiValueInspector values) {
		return getRecordInspector().containsAll(values);
	}

	@Override
	public boolean containsAllVals(MiValueInspector values) {
		return getRecordInspector().containsAllVals(values);
	}

	@Override
	public boolean contains(MiKey fieldKey) {
		return getRecordInspector().contains(fieldKey);
	}

	@Override
	public boolean contains(String fieldName) {
		return getRecordInspector().contains(fieldName);
	}

	/**
	 * The parameter is named fieldName but has type MiKey, and it is passed to the target as
	 * given.
	 */
	@Override
	public boolean containsVal(MiKey fieldName, McDataValue dataValue) {
		return getRecordInspector().containsVal(fieldName, dataValue);
	}

	@Override
	public int getValueCount() {
		return getRecordInspector().getValueCount();
	}

	/**
	 * Iteration runs over the target's entries. Calling entryIterator or entries again calls
	 * getRecordInspector again, so the sequence may come from a different target.
	 */
	@Override
	public Iterator<Map.Entry<MiKey, McDataValue>> entryIterator() {
		return getRecordInspector().entryIterator();
	}

	/**
	 * The iterable returned is the target's own, and a delegator adds no filtering or ordering to
	 * it.
	 */
	@Override
	public Iterable<Map.Entry<MiKey, McDataValue>> entries() {
		return getRecordInspector().entries();
	}

	/**
	 * equalsTS sends the comparison to the target with that as given, so passing the delegator's
	 * own target means the target compares itself with itself. Object equals and hashCode are not
	 * overridden here, so under plain equals a delegator is equal only to itself, never to its
	 * target.
	 */
	@Override
	public boolean equalsTS(MiValueInspector that) {
		return getRecordInspector().equalsTS(that);
	}

}
