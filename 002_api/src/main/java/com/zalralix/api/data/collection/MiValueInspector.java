package com.zalralix.api.data.collection;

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
import com.zalralix.util.MiEqualsTS;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.MiLogTag;
import com.zalralix.util.errorhandling.MiUserTag;
import com.zalralix.util.typesafe.McCollectors;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;

import java.math.BigDecimal;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Read access to a record of values held under MiKey names. Almost every lookup has a MiKey
 * overload and a String overload. The copy methods below hand out new objects rather than views of
 * this one.
 */
public interface MiValueInspector extends MiEqualsTS<MiValueInspector>, MiUserTag, MiLogTag
{

	/**
	 * Returns a read only copy (that can not be cast to MiWriteValues) of this object. <br>
	 *
	 */
	MiRecordValue copyValues();

	/**
	 * Returns a read only copy (that can not be cast to MiWriteValues) of this object. <br>
	 *
	 */
	MiRecordValue copyValues(MiKey... keys);

	/**
	 * Returns a read only copy (that can not be cast to MiWriteValues) of this object. <br>
	 *
	 */
	MiRecordValue copyValues(String... names);

	/**
	 * Returns a read only copy (that can not be cast to MiWriteValues) of this object. <br>
	 * Creates a copy with the selected keys.
	 *
	 */
	MiRecordValue copyValues(Iterable<MiKey> keys);

	/**
	 * Returns a read only copy (that can not be cast to MiWriteValues) of this object. <br>
	 * Creates a copy with the selected keys.
	 *
	 */
	MiRecordValue copyValues(MiValueInspector values);

	/**
	 * Returns a read only copy (that can not be cast to MiWriteValues) of this object.
	 * Creates a copy with the selected keys from the original and rename them in the copy.
	 *
	 */
	MiRecordValue copyValuesRename(MiNameMap nameMap);

	/**
	 * Returns a read only copy (that can not be cast to MiWriteValues) of this object. <br>
	 * Creates a copy with the selected keys.
	 *
	 */
	default MiRecordValue copyValuesIf(final Predicate<MiKey> predicate)
	{
		// The predicate sees only the key. Keys are tested in the order fieldNames() iterates
		// them. Every key comes from fieldNames(), so it exists here, and copyValues can be used
		// instead of copyValuesIfExist.
		final MiList<MiKey> okList = fieldNames().stream().filter(fn -> predicate.test(fn)).collect(McCollectors.toArrayList());
		// The whole key list is collected before copyValues runs, so the predicate finishes before
		// any copying starts. If nothing matches, an empty list is passed on.
		return copyValues(okList);
	}

	/**
	 * Returns a read only copy (that can not be cast to MiWriteValues) of this object. <br>
	 * Creates a copy with the selected keys.
	 *
	 */
	default MiRecordValue copyValuesIf(final BiPredicate<MiKey, McDataValue> biPredicate)
	{
		// getVal is called once per field, inside the filter. The biPredicate therefore pays one
		// lookup per key, and it sees the value as it is while the stream runs. A lambda with two
		// parameters picks this overload and a lambda with one picks the Predicate form, but a
		// method reference that fits both can be ambiguous.
		final MiList<MiKey> okList = fieldNames().stream().filter(fn -> biPredicate.test(fn, getVal(fn)))
				.collect(McCollectors.toArrayList());
		// The keys came from fieldNames(), so copyValues receives only keys that exist in this
		// object.
		return copyValues(okList);
	}

	/**
	 * Returns a read only copy (that can not be cast to MiWriteValues) of this object. <br>
	 * Creates a copy with the selected keys.
	 *
	 */
	MiRecordValue copyValuesIfExist(MiKey... keys);

	/**
	 * Returns a read only copy (that can not be cast to MiWriteValues) of this object. <br>
	 * Creates a copy with the selected keys.
	 *
	 */
	MiRecordValue copyValuesIfExist(String... names);

	/**
	 * Returns a read only copy (that can not be cast to MiWriteValues) of this object. <br>
	 * Creates a copy with the selected keys.
	 *
	 */
	MiRecordValue copyValuesIfExist(Iterable<MiKey> keys);

	/**
	 * Returns a read only copy (that can not be cast to MiWriteValues) of this object. <br>
	 * Creates a copy with the selected keys.
	 *
	 */
	MiRecordValue copyValuesIfExist(MiValueInspector values);

	/**
	 * Returns a read only copy (that can not be cast to MiWriteValues) of this object, or empty if no selected keys exists. <br>
	 * Creates a copy with the selected keys.
	 *
	 */
	MiOpt<MiRecordValue> copyValuesOpt(MiKey... keys);

	/**
	 * Returns a read only copy (that can not be cast to MiWriteValues) of this object, or empty if no selected keys exists. <br>
	 * Creates a copy with the selected keys.
	 *
	 */
	MiOpt<MiRecordValue> copyValuesOpt(String... names);

	/**
	 * Returns a read only copy (that can not be cast to MiWriteValues) of this object, or empty if no selected keys exists. <br>
	 * Creates a copy with the selected keys.
	 *
	 */
	MiOpt<MiRecordValue> copyValuesOpt(Iterable<MiKey> keys);

	/**
	 * Returns a read only copy (that can not be cast to MiWriteValues) of this object, or empty if no selected keys exists. <br>
	 * Creates a copy with the selected keys.
	 *
	 */
	MiOpt<MiRecordValue> copyValuesOpt(MiValueInspector values);

	/**
	 * Returns a read only copy (that can not be cast to MiWriteValues) of this object. <br>
	 * The MiDataValues implementation is e.g. to be used towards MiDataView that only
	 * uses name / value pair, and not the full functionality in MiRecordValue
	 *
	 */
	MiKeyValues asKeyValuesCopy();

	/**
	 * Returns a read only copy (that can not be cast to MiWriteValues) of this object. <br>
	 * The MiDataValues implementation is e.g. to be used towards MiDataView that only
	 * uses name / value pair, and not the full functionality in MiRecordValue
	 *
	 */
	MiKeyValues asKeyValuesCopy(MiKey... keys);

	/**
	 * Returns a read only copy (that can not be cast to MiWriteValues) of this object. <br>
	 * The MiDataValues implementation is e.g. to be used towards MiDataView that only
	 * uses name / value pair, and not the full functionality in MiRecordValue
	 *
	 */
	MiKeyValues asKeyValuesCopy(String... names);

	/**
	 * Returns a read only copy (that can not be cast to MiWriteValues) of this object. <br>
	 * The MiDataValues implementation is e.g. to be used towards MiDataView that only
	 * uses name / value pair, and not the full functionality in MiRecordValue
	 *
	 */
	MiKeyValues asKeyValuesCopy(Iterable<MiKey> keys);

	/**
	 * Returns a read only copy (that can not be cast to MiWriteValues) of this object. <br>
	 * The MiDataValues implementation is e.g. to be used towards MiDataView that only
	 * uses name / value pair, and not the full functionality in MiRecordValue
	 *
	 */
	MiDataValues asDataValuesCopy();

	/**
	 * Returns a read only copy (that can not be cast to MiWriteValues) of this object. <br>
	 * The MiDataValues implementation is e.g. to be used towards MiDataView that only
	 * uses name / value pair, and not the full functionality in MiRecordValue
	 *
	 */
	MiDataValues asDataValuesCopy(MiKey... keys);

	/**
	 * Returns a read only copy (that can not be cast to MiWriteValues) of this object. <br>
	 * The MiDataValues implementation is e.g. to be used towards MiDataView that only
	 * uses name / value pair, and not the full functionality in MiRecordValue
	 *
	 */
	MiDataValues asDataValuesCopy(String... names);

	/**
	 * Returns a read only copy (that can not be cast to MiWriteValues) of this object. <br>
	 * The MiDataValues implementation is e.g. to be used towards MiDataView that only
	 * uses name / value pair, and not the full functionality in MiRecordValue
	 *
	 */
	MiDataValues asDataValuesCopy(Iterable<MiKey> keys);

	/**
	 * Returns a read only expression copy.
	 *
	 */
	MiExpression<McBooleanDataValue> asExpression();

	/**
	 * Returns a copy with the selected keys; using the values from the inspector if the key exists, else the existing value.
	 * If no keys selected all values are returned
	 *
	 */
	MiRecordValue setAllCopy(MiValueInspector values);

	/**
	 * Returns a copy with all the values absorbed; using all values from the inspector.
	 *
	 */
	MiRecordValue absorbAllCopy(MiValueInspector values);

	/**
	 * Returns a copy with the selected keys; using the values from the inspector if the key exists, else null.
	 * If no keys selected all values are returned
	 *
	 */
	MiRecordValue keepAllCopy(MiValueInspector values);

	/**
	 * Returns a record values object that includes the values that exists in both.
	 *
	 */
	MiRecordValue retainAllValuesCopy(MiValueInspector values);

	/**
	 * Returns a copy with the keys existing in the parameter removed from the copy.
	 *
	 */
	MiRecordValue removeAllCopy(MiValueInspector values);

	/**
	 * Returns a read only copy (that can not be cast to MiWriteValues) of this object only containing the keys not having the same values. <br>
	 * Creates a copy with the selected keys.
	 *
	 */
	MiRecordValue removeAllValuesCopy(MiValueInspector values);

	/**
	 * Returns a copy with this object's values overwritten and any keys not in this object. <br>
	 * By adding a set of new values to this object.
	 *
	 */
	MiRecordValue overwriteAllCopy(MiValueInspector values);

	/**
	 * The Iterable and varargs overloads below take a digest over the chosen keys only.
	 */
	MiDigest getDigest();

	MiDigest getDigest(Iterable<MiKey> keys);

	MiDigest getDigest(MiKey... keys);

	/**
	 * The String overloads throughout mirror the MiKey overloads one for one.
	 */
	McDataValue getVal(MiKey key);

	McDataValue getVal(String name);

	<T extends McDataValue> T getValOrElse(MiKey key, T defaultValue);

	<T extends McDataValue> T getValOrElse(String name, T defaultValue);

	/**
	 * Use the Opt form when a key may be absent, so a caller can tell a missing key from a present
	 * value.
	 */
	MiOpt<McDataValue> getValOpt(MiKey key);

	MiOpt<McDataValue> getValOpt(String name);

	/**
	 * Each typed value comes in three getters. The plain one returns the raw Java value, OrElse
	 * returns the caller's default, and the Val form returns the typed data value.
	 */
	int getInt(MiKey key);

	int getInt(String name);

	int getIntOrElse(MiKey key, int defaultValue);

	int getIntOrElse(String name, int defaultValue);

	McIntegerDataValue getIntVal(MiKey key);

	McIntegerDataValue getIntVal(String name);

	boolean getBool(MiKey key);

	boolean getBool(String name);

	boolean getBoolOrElse(MiKey key, boolean defaultValue);

	boolean getBoolOrElse(String name, boolean defaultValue);

	McBooleanDataValue getBoolVal(MiKey key);

	McBooleanDataValue getBoolVal(String name);

	String getStr(MiKey key);

	String getStr(String name);

	String getStrOrElse(MiKey key, String defaultValue);

	String getStrOrElse(String name, String defaultValue);

	McStringDataValue getStrVal(MiKey key);

	McStringDataValue getStrVal(String name);

	/**
	 * Popup values can be read three ways: as a literal name, as the popup type key, or as an
	 * ordinal. Each comes with the same OrElse variants.
	 */
	MiLiteralName getPopupLiteralName(MiKey key);

	MiLiteralName getPopupLiteralName(String name);

	MiLiteralName getPopupLiteralNameOrElse(MiKey key, MiLiteralName defaultValue);

	MiLiteralName getPopupLiteralNameOrElse(String name, MiLiteralName defaultValue);

	MiKey getPopupType(MiKey key);

	MiKey getPopupType(String name);

	MiKey getPopupTypeOrElse(MiKey key, MiKey defaultValue);

	MiKey getPopupTypeOrElse(String name, MiKey defaultValue);

	int getPopupOrdinal(MiKey key);

	int getPopupOrdinal(String name);

	int getPopupOrdinalOrElse(MiKey key, int defaultValue);

	int getPopupOrdinalOrElse(String name, int defaultValue);

	McPopupDataValue getPopupVal(MiKey key);

	McPopupDataValue getPopupVal(String name);

	BigDecimal getReal(MiKey key);

	BigDecimal getReal(String name);

	BigDecimal getRealOrElse(MiKey key, BigDecimal defaultValue);

	BigDecimal getRealOrElse(String name, BigDecimal defaultValue);

	McRealDataValue getRealVal(MiKey key);

	McRealDataValue getRealVal(String name);

	BigDecimal getAmount(MiKey key);

	BigDecimal getAmount(String name);

	BigDecimal getAmountOrElse(MiKey key, BigDecimal defaultValue);

	BigDecimal getAmountOrElse(String name, BigDecimal defaultValue);

	McAmountDataValue getAmountVal(MiKey key);

	McAmountDataValue getAmountVal(String name);

	/**
	 * Dates and times are both returned as GregorianCalendar. Pick getDate or getTime by the
	 * field's type, not by the Java type returned.
	 */
	GregorianCalendar getDate(MiKey key);

	GregorianCalendar getDate(String name);

	GregorianCalendar getDateOrElse(MiKey key, GregorianCalendar defaultValue);

	GregorianCalendar getDateOrElse(String name, GregorianCalendar defaultValue);

	McDateDataValue getDateVal(MiKey key);

	McDateDataValue getDateVal(String name);

	GregorianCalendar getTime(MiKey key);

	GregorianCalendar getTime(String name);

	GregorianCalendar getTimeOrElse(MiKey key, GregorianCalendar defaultValue);

	GregorianCalendar getTimeOrElse(String name, GregorianCalendar defaultValue);

	McTimeDataValue getTimeVal(MiKey key);

	McTimeDataValue getTimeVal(String name);

	/**
	 * Returns a collection with all the field names contained in this object
	 *
	 */
	MiCollection<MiKey> fieldNames();

	boolean isEmpty();

	/**
	 * Returns true if all the fields names present in the given values are also present in this object.
	 *
	 */
	boolean containsAll(MiValueInspector values);

	/**
	 * Returns true if all the fields names and values present in the given values are also present in this object.
	 *
	 */
	boolean containsAllVals(MiValueInspector values);

	/**
	 * This checks only that the key is present. Use containsVal to compare a value as well.
	 */
	boolean contains(MiKey key);

	boolean contains(String name);

	/**
	 * Returns true if the value is present for the given key.
	 *
	 */
	boolean containsVal(MiKey key, McDataValue value);

	/**
	 * This counts the entries and should agree with the size of fieldNames().
	 */
	int getValueCount();

	/**
	 * Both entry accessors pair each MiKey with its McDataValue. stream() below builds on
	 * entries(), so an implementation must keep the two consistent.
	 */
	Iterator<Map.Entry<MiKey, McDataValue>> entryIterator();

	Iterable<Map.Entry<MiKey, McDataValue>> entries();

	/**
	 * Each call asks entries() afresh, so every stream reflects the state of the object at the
	 * time of that call.
	 */
	default Stream<Map.Entry<MiKey, McDataValue>> stream()
	{
		// false makes the stream sequential. A parallel stream would split the spliterator of
		// entries(). Iterable's default spliterator reports no known size, so count() and
		// toArray() walk every entry.
		return StreamSupport.stream(entries().spliterator(), false);
	}

	/**
	 * Fixes the type arguments of MiGenericValueCodec to MiValueInspector and MiDataValues, so
	 * callers can refer to a single named type.
	 */
	public interface MiCodec extends MiGenericValueCodec<MiValueInspector, MiDataValues>
	{
	}
}
