/*
 * Forwards every MiRecordValue operation of an abstract wrapper to the record that getRecord()
 * supplies, so a subclass only has to provide that record to behave as a full record value. No
 * record reference is stored here; getRecord() is called again on every method, so each call reads
 * or changes whatever record the subclass returns at that moment. The inherited inspector side
 * reaches the same record through getRecordInspector(). Mutators and setters return the wrapped
 * record's own result, not this wrapper, so chained calls continue on that result.
 */
package com.zalralix.api.data.collection.internal;

import com.zalralix.api.container.MiParameters;
import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.collection.MiDataValueMapAdmission;
import com.zalralix.api.data.collection.MiDataValues;
import com.zalralix.api.data.collection.MiGenericDataValues;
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
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.tuples.MiPair;
import com.zalralix.util.typesafe.MiCollection;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Set;

/**
 * The superclass takes its inspector from getRecordInspector(), and every method below uses
 * getRecord(), so reads through either path and writes here all land on one underlying object.
 */
public abstract class McRecordValueDelegator extends McRecordInspectorDelegator implements MiRecordValue {

	private static final long serialVersionUID = 1L;

	/**
	 * Called once per delegated call. If it returns null, each method here throws
	 * NullPointerException. If it returns a different record later, later calls see the new one.
	 */
	public abstract MiRecordValue getRecord();

	@Override
	public MiRecordValue asUnmodifiable() {
		// The record is cast to MiGenericDataValues to reach asUnmodifiable, so a record not
		// implementing that interface fails here with ClassCastException. The view wraps the
		// record, not this delegator.
		return ((MiGenericDataValues<MiRecordValue>) getRecord()).asUnmodifiable();
	}

	@Override
	public MiRecordValue getValues() {
		// Hands back whatever the record returns, not this wrapper.
		return getRecord().getValues();
	}

	/*
	 * Delegator interface starts here
	 */

	@Override
	protected MiRecordInspector getRecordInspector() {
		// Feeds the superclass delegation with the same record the map and setter methods use.
		return getRecord();
	}

	@Override
	@Deprecated
	public boolean equals(Object that) {
		// Equality is decided by the record comparing itself to that, so this wrapper equals any
		// object the record equals. hashCode below delegates the same way, so equal objects keep
		// equal hashes.
		return getRecord().equals(that);
	}

	@Override
	public boolean equalsTS(MiValueInspector that) {
		// Each typed equalsTS overload calls the record's overload with the same parameter type.
		// Java picks it at compile time from the declared type of that, not from its runtime
		// class.
		return getRecord().equalsTS(that);
	}

	@Override
	public int hashCode() {
		return getRecord().hashCode();
	}

	@Override
	public MiDataValues asDataValues() {
		// The MiDataValues and MiKeyValues views come from the record on each call, not from state
		// kept here.
		return getRecord().asDataValues();
	}

	@Override
	public MiKeyValues asKeyValues() {
		return getRecord().asKeyValues();
	}

	@Override
	public boolean equalsTS(MiDataValues that) {
		return getRecord().equalsTS(that);
	}

	@Override
	public boolean equalsTS(MiKeyValues that) {
		return getRecord().equalsTS(that);
	}

	@Override
	public boolean equalsTS(MiParameters that) {
		return getRecord().equalsTS(that);
	}

	@Override
	public boolean equalsTS(MiRecordValue that) {
		return getRecord().equalsTS(that);
	}

	@Override
	public boolean equalsTS(MiDataValueMap that) {
		return getRecord().equalsTS(that);
	}

	@Override
	@Deprecated
	public boolean containsValue(Object value) {
		// The deprecated untyped lookups pass the Object argument on unchanged, so any type check
		// on it is done by the record.
		return getRecord().containsValue(value);
	}

	@Override
	@Deprecated
	public boolean containsKey(Object key) {
		return getRecord().containsKey(key);
	}

	@Override
	@Deprecated
	public boolean isSameSetAs(MiDataValueMap checkAgainstDataValueMap) {
		return getRecord().isSameSetAs(checkAgainstDataValueMap);
	}

	@Override
	@Deprecated
	public MiRecordValue getSubSet(Iterable<MiKey> fields, Mode mode) {
		// Both getSubSet overloads pass the mode through, and the subset is built and returned by
		// the record.
		return getRecord().getSubSet(fields, mode);
	}

	@Override
	public boolean isSubSetOf(MiDataValueMap checkAgainstDataValueMap) {
		return getRecord().isSubSetOf(checkAgainstDataValueMap);
	}

	@Override
	@Deprecated
	public MiRecordValue assign(MiKey fieldKey, McDataValue value) {
		return getRecord().assign(fieldKey, value);
	}

	@Override
	@Deprecated
	public MiRecordValue getSubSet(MiKey fieldKey, Mode mode) {
		return getRecord().getSubSet(fieldKey, mode);
	}

	@Override
	public McDataValue remove(Object o) {
		// Goes through removeDataValue, so a subclass that overrides removeDataValue also changes
		// the behaviour of remove.
		return this.removeDataValue(o);
	}

	@Deprecated
	public McDataValue removeDataValue(Object key) {
		// The record is cast to MiMap keyed by MiKey so that the map remove can take an Object
		// key. The result is whatever the record returns for that key, present or not.
		return ((MiMap<MiKey, McDataValue>)getRecord()).remove(key);
	}

	@Override
	@Deprecated
	public MiRecordValue assignAll(Map<? extends MiKey, ? extends McDataValue> assignmentsMap) {
		// The record is cast to MiDataValueMapAdmission to reach assignAll, so a record lacking
		// that interface throws ClassCastException before any assignment is made.
		return ((MiDataValueMapAdmission)getRecord()).assignAll(assignmentsMap);
	}

	/*
	 * MiMap<MiKey, McDataValue> interface
	 */

	@Override
	public int size() {
		return getRecord().size();
	}

	@Override
	public boolean containsValueTS(McDataValue value) {
		return getRecord().containsValueTS(value);
	}

	@Override
	@Deprecated
	public McDataValue get(Object key) {
		return getRecord().get(key);
	}

	@Override
	public MiOpt<McDataValue> putTS(MiKey key, McDataValue value) {
		// The MiOpt result comes straight from the record. An absent previous value gets no extra
		// handling here.
		return getRecord().putTS(key, value);
	}

	@Override
	public McDataValue getTS(MiKey key) {
		return getRecord().getTS(key);
	}

	@Override
	public MiOpt<McDataValue> getOptTS(MiKey key) {
		return getRecord().getOptTS(key);
	}

	@Override
	public McDataValue getElseTS(MiKey key, McDataValue missingValue) {
		// missingValue is passed through untouched, and the record decides when to return it.
		return getRecord().getElseTS(key, missingValue);
	}

	@Override
	public MiOpt<McDataValue> removeTS(MiKey key) {
		return getRecord().removeTS(key);
	}

	@Override
	public boolean containsKeyTS(MiKey key) {
		return getRecord().containsKeyTS(key);
	}

	@Override
	public MiMap<MiKey, McDataValue> depositTS(MiKey key, McDataValue value) {
		// Returns the record's MiMap result, so callers chaining on it continue on that object
		// rather than on this wrapper.
		return getRecord().depositTS(key, value);
	}

	@Override
	public MiCollection<MiKey> keySetTS() {
		// keySetTS, valuesTS and entrySetTS are fetched from the record on every call.
		return getRecord().keySetTS();
	}

	@Override
	public MiCollection<McDataValue> valuesTS() {
		return getRecord().valuesTS();
	}

	@Override
	public MiSet<Entry<MiKey, McDataValue>> entrySetTS() {
		return getRecord().entrySetTS();
	}

	@Override
	public boolean equalsTS(MiMap<? extends MiKey, ? extends McDataValue> that) {
		return getRecord().equalsTS(that);
	}

	/*
	 * Some convenience 'mutators'
	 */

	@Override
	public MiRecordValue setVal(MiKey key, McDataValue value) {
		// Every setter from here on returns the record's result. In wrapper.setInt(k,
		// 1).setStr(k2, s), the second call runs on what the record returned, so a subclass
		// override of setStr is skipped there unless the record returned this wrapper.
		return getRecord().setVal(key, value);
	}

	@Override
	public MiRecordValue setVal(String attr, McDataValue value) {
		// The String overloads pass the attribute name as given, and the record turns it into a
		// key.
		return getRecord().setVal(attr, value);
	}

	@Override
	public MiRecordValue setVal(MiKey key, MiOpt<McDataValue> value) {
		// The MiOpt is forwarded unchanged, so how an empty value is treated is up to the record.
		return getRecord().setVal(key, value);
	}

	@Override
	public MiRecordValue setVal(String attr, MiOpt<McDataValue> value) {
		return getRecord().setVal(attr, value);
	}

	@Override
	public MiRecordValue setAll(MiValueInspector other) {
		// setAll, keepAll, absorbAll, retainAllValues, removeAll, removeAllValues and overwriteAll
		// each pass other straight on. How entries are merged, kept or dropped is defined only by
		// the record.
		return getRecord().setAll(other);
	}

	@Override
	public MiRecordValue keepAll(MiValueInspector other) {
		return getRecord().keepAll(other);
	}

	@Override
	public MiRecordValue absorbAll(MiValueInspector other) {
		return getRecord().absorbAll(other);
	}

	@Override
	public MiRecordValue retainAllValues(MiValueInspector other) {
		return getRecord().retainAllValues(other);
	}

	@Override
	public MiRecordValue removeAll(MiValueInspector other) {
		return getRecord().removeAll(other);
	}

	@Override
	public MiRecordValue removeAllValues(MiValueInspector other) {
		return getRecord().removeAllValues(other);
	}

	@Override
	public MiRecordValue overwriteAll(MiValueInspector other) {
		return getRecord().overwriteAll(other);
	}

	@Override
	public MiRecordValue setAmount(MiKey key, com.zalralix.api.data.datavalue.McAmountDataValue value) {
		return getRecord().setAmount(key, value);
	}

	@Override
	public MiRecordValue setAmount(String attr, com.zalralix.api.data.datavalue.McAmountDataValue value) {
		return getRecord().setAmount(attr, value);
	}

	@Override
	public MiRecordValue setAmount(MiKey key, BigDecimal decimal) {
		// The BigDecimal, int and double overloads each call the record's matching overload,
		// chosen by the argument's declared type. setAmount(k, 5) reaches the int form and
		// setAmount(k, 5.0) the double form, with no widening done here.
		return getRecord().setAmount(key, decimal);
	}

	@Override
	public MiRecordValue setAmount(String attr, BigDecimal decimal) {
		return getRecord().setAmount(attr, decimal);
	}

	@Override
	public MiRecordValue setAmount(MiKey key, int decimal) {
		return getRecord().setAmount(key, decimal);
	}

	@Override
	public MiRecordValue setAmount(String attr, int decimal) {
		return getRecord().setAmount(attr, decimal);
	}

	@Override
	public MiRecordValue setAmount(MiKey key, double decimal) {
		return getRecord().setAmount(key, decimal);
	}

	@Override
	public MiRecordValue setAmount(String attr, double decimal) {
		return getRecord().setAmount(attr, decimal);
	}

	@Override
	public MiRecordValue setReal(MiKey key, McRealDataValue value) {
		return getRecord().setReal(key, value);
	}

	@Override
	public MiRecordValue setReal(String attr, McRealDataValue value) {
		return getRecord().setReal(attr, value);
	}

	/**
	 * Same overload routing as setAmount: an int argument stays on the int form and is not
	 * converted to BigDecimal here.
	 */
	@Override
	public MiRecordValue setReal(MiKey key, BigDecimal decimal) {
		return getRecord().setReal(key, decimal);
	}

	@Override
	public MiRecordValue setReal(String attr, BigDecimal decimal) {
		return getRecord().setReal(attr, decimal);
	}

	@Override
	public MiRecordValue setReal(MiKey key, int decimal) {
		return getRecord().setReal(key, decimal);
	}

	@Override
	public MiRecordValue setReal(String attr, int decimal) {
		return getRecord().setReal(attr, decimal);
	}

	@Override
	public MiRecordValue setReal(MiKey key, double decimal) {
		return getRecord().setReal(key, decimal);
	}

	@Override
	public MiRecordValue setReal(String attr, double decimal) {
		return getRecord().setReal(attr, decimal);
	}

	@Override
	public MiRecordValue setDate(MiKey key, int year, int month, int day) {
		// Year, month and day are passed on as given. Range checks and the month numbering base
		// are left to the record.
		return getRecord().setDate(key, year, month, day);
	}

	@Override
	public MiRecordValue setDate(String attr, int year, int month, int day) {
		return getRecord().setDate(attr, year, month, day);
	}

	@Override
	public MiRecordValue setDate(MiKey key, GregorianCalendar date) {
		return getRecord().setDate(key, date);
	}

	@Override
	public MiRecordValue setDate(String attr, GregorianCalendar date) {
		return getRecord().setDate(attr, date);
	}

	@Override
	public MiRecordValue setDate(MiKey key, McDateDataValue date) {
		return getRecord().setDate(key, date);
	}

	@Override
	public MiRecordValue setDate(String attr, McDateDataValue date) {
		return getRecord().setDate(attr, date);
	}

	@Override
	public MiRecordValue setPopup(MiKey key, McPopupDataValue popup) {
		// The setPopup overloads pair a key or attribute name with either a ready popup or a type
		// (as key or name) plus a literal or plain-string name. All eight forward unchanged.
		return getRecord().setPopup(key, popup);
	}

	@Override
	public MiRecordValue setPopup(MiKey key, MiKey typeKey, MiLiteralName name) {
		return getRecord().setPopup(key, typeKey, name);
	}

	@Override
	public MiRecordValue setPopup(MiKey key, String typeName, MiLiteralName name) {
		return getRecord().setPopup(key, typeName, name);
	}

	@Override
	public MiRecordValue setPopup(MiKey key, String typeName, String name) {
		return getRecord().setPopup(key, typeName, name);
	}

	@Override
	public MiRecordValue setPopup(String attr, McPopupDataValue popup) {
		return getRecord().setPopup(attr, popup);
	}

	@Override
	public MiRecordValue setPopup(String attr, MiKey typeKey, MiLiteralName name) {
		return getRecord().setPopup(attr, typeKey, name);
	}

	@Override
	public MiRecordValue setPopup(String attr, String typeName, MiLiteralName name) {
		return getRecord().setPopup(attr, typeName, name);
	}

	@Override
	public MiRecordValue setPopup(String attr, String typeName, String name) {
		return getRecord().setPopup(attr, typeName, name);
	}

	@Override
	public MiRecordValue setTime(MiKey key, int hours, int minutes, int seconds) {
		// Hours, minutes and seconds are forwarded without range checks here.
		return getRecord().setTime(key, hours, minutes, seconds);
	}

	@Override
	public MiRecordValue setTime(String attr, int hours, int minutes, int seconds) {
		return getRecord().setTime(attr, hours, minutes, seconds);
	}

	@Override
	public MiRecordValue setTime(MiKey key, GregorianCalendar time) {
		return getRecord().setTime(key, time);
	}

	@Override
	public MiRecordValue setTime(String attr, GregorianCalendar time) {
		return getRecord().setTime(attr, time);
	}

	@Override
	public MiRecordValue setTime(MiKey key, McTimeDataValue time) {
		return getRecord().setTime(key, time);
	}

	@Override
	public MiRecordValue setTime(String attr, McTimeDataValue time) {
		return getRecord().setTime(attr, time);
	}

	@Override
	public MiRecordValue setInt(MiKey key, int integer) {
		// The int overloads hand the primitive to the record, which builds the data value.
		return getRecord().setInt(key, integer);
	}

	@Override
	public MiRecordValue setInt(String attr, int integer) {
		return getRecord().setInt(attr, integer);
	}

	@Override
	public MiRecordValue setInt(MiKey key, McIntegerDataValue integer) {
		return getRecord().setInt(key, integer);
	}

	@Override
	public MiRecordValue setInt(String attr, McIntegerDataValue integer) {
		return getRecord().setInt(attr, integer);
	}

	@Override
	public MiRecordValue setString(MiKey key, String string) {
		// setString and setStr are separate calls on the record. Any difference between them comes
		// from the record.
		return getRecord().setString(key, string);
	}

	@Override
	public MiRecordValue setString(String attr, String string) {
		return getRecord().setString(attr, string);
	}

	@Override
	public MiRecordValue setStr(MiKey key, String str) {
		return getRecord().setStr(key, str);
	}

	@Override
	public MiRecordValue setStr(String attr, String str) {
		return getRecord().setStr(attr, str);
	}

	@Override
	public MiRecordValue setStr(MiKey key, String str, int maxLength) {
		// maxLength is forwarded as given, and any cut or check at that length happens in the
		// record.
		return getRecord().setStr(key, str, maxLength);
	}

	@Override
	public MiRecordValue setStr(String attr, String str, int maxLength) {
		return getRecord().setStr(attr, str, maxLength);
	}

	@Override
	public MiRecordValue setStr(MiKey key, McStringDataValue str) {
		return getRecord().setStr(key, str);
	}

	@Override
	public MiRecordValue setStr(String attr, McStringDataValue str) {
		return getRecord().setStr(attr, str);
	}

	@Override
	public MiRecordValue setBool(MiKey key, boolean bool) {
		// The primitive and McBooleanDataValue overloads both go to the record's matching form.
		return getRecord().setBool(key, bool);
	}

	@Override
	public MiRecordValue setBool(String attr, boolean bool) {
		return getRecord().setBool(attr, bool);
	}

	@Override
	public MiRecordValue setBool(MiKey key, McBooleanDataValue bool) {
		return getRecord().setBool(key, bool);
	}

	@Override
	public MiRecordValue setBool(String attr, McBooleanDataValue bool) {
		return getRecord().setBool(attr, bool);
	}

	@Override
	public McDataValue put(MiKey key, McDataValue dataValue) {
		// Returns the previous value exactly as the record's put reports it.
		return getRecord().put(key, dataValue);
	}

	@Override
	public void putAll(Map<? extends MiKey, ? extends McDataValue> handyMap) {
		// All entries of handyMap go to the record in one call, and this method returns nothing.
		getRecord().putAll(handyMap);
	}

	@Override
	public void clear() {
		// Empties the shared record itself, so any other holder of the same record also sees it
		// empty.
		getRecord().clear();
	}

	@Override
	public Set<MiKey> keySet() {
		// keySet and values are the record's own results for the java.util.Map side.
		return getRecord().keySet();
	}

	@Override
	public Collection<McDataValue> values() {
		return getRecord().values();
	}

	@Override
	@Deprecated
	public Set<java.util.Map.Entry<MiKey, McDataValue>> entrySet() {
		// The deprecated untyped entry set comes from the record, like entrySetTS above.
		return getRecord().entrySet();
	}

	@Override
	public MiPair<MiList<MiKey>, MiList<McDataValue>> getKeyValueLists() {
		// The key list and value list are both built by the record, which decides how positions in
		// one line up with the other.
		return getRecord().getKeyValueLists();
	}

}
