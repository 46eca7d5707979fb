/*
 * Implements the writing side of MiValueAdmission on top of the data value map that
 * McValueInspector holds. The convenience setters turn a field name into a key with McKey.key, or
 * a Java value into a data value with the McBool, McStr, McInt, McDate, McTime, McReal, McAmount
 * and McPopup helpers. They then delegate step by step until the write reaches setVal(MiKey,
 * McDataValue), which assigns into the map. The bulk operations compare this object's keys and
 * values with another inspector, field by field, and then set, keep or remove entries. Each
 * mutator returns getThis(), so calls chain with the concrete subtype VA.
 */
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
import com.zalralix.api.data.toolkit.McAmount;
import com.zalralix.api.data.toolkit.McBool;
import com.zalralix.api.data.toolkit.McDate;
import com.zalralix.api.data.toolkit.McInt;
import com.zalralix.api.data.toolkit.McPopup;
import com.zalralix.api.data.toolkit.McReal;
import com.zalralix.api.data.toolkit.McStr;
import com.zalralix.api.data.toolkit.McTime;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiCollection;

import java.math.BigDecimal;
import java.util.GregorianCalendar;
import java.util.Map;

/**
 * <b>This is a skeletal implementation of the {@link MiValueAdmission} interface</b>
 */
public abstract class McValueAdmission<VA extends MiValueAdmission> extends McValueInspector implements MiValueAdmission<VA> {

	private static final long serialVersionUID = 1L;

	/**
	 * Subclasses return this object typed as VA; every setter and bulk operation below returns it,
	 * which lets chained calls keep the concrete type.
	 */
	protected abstract VA getThis();

	/**
	 * The map is passed to McValueInspector; every mutation in this class reaches it afterwards
	 * through getDataValueMap().
	 */
	protected McValueAdmission(final MiDataValueMap valueMap) {
		super(valueMap);
	}

	@Override
	public MiRecordValue getValues() {
		// getValues and asDataValues build their result the same way, from the current data value
		// map via McRecordValue.create_3.
		return McRecordValue.create_3(getDataValueMap());
	}

	@Override
	public MiDataValues asDataValues() {
		return McRecordValue.create_3(getDataValueMap());
	}

	@Override
	public MiKeyValues asKeyValues() {
		// Uses the same record construction as getValues and then wraps it with
		// McKeyValues.create.
		return McKeyValues.create(McRecordValue.create_3(getDataValueMap()));
	}

	// ---------------------------------------------------------------------------------
	// --- Java friendly utility methods --- convert simple Java types to McDataValues
	// ---------------------------------------------------------------------------------

	@Override
	public VA setBool(final MiKey fieldKey, final boolean bool) {
		// Converts the primitive with McBool.val and passes it to the data-value overload, which
		// ends in setVal.
		return setBool(fieldKey, McBool.val(bool));
	}

	@Override
	public VA setBool(final String fieldName, final boolean bool) {
		// Like each String-named overload in this class, this one only converts the name with
		// McKey.key and calls the MiKey variant, so each value type is handled in one place.
		return setBool(McKey.key(fieldName), bool);
	}

	@Override
	public VA setString(final MiKey fieldKey, final String string) {
		// setString builds its value with McStr.text, whereas the setStr overloads pass the text
		// through McStr.trunc.
		return setStr(fieldKey, McStr.text(string));
	}

	@Override
	public VA setStr(final MiKey fieldKey, final String str255) {
		// Relies on McStr.trunc's default limit; the overload with maxLen passes an explicit limit
		// instead.
		return setStr(fieldKey, McStr.trunc(str255));
	}

	@Override
	public VA setString(final String fieldName, final String string) {
		return setString(McKey.key(fieldName), string);
	}

	@Override
	public VA setStr(final String fieldName, final String strN, final int maxLen) {
		return setStr(McKey.key(fieldName), strN, maxLen);
	}

	@Override
	public VA setStr(final String fieldName, final String str255) {
		return setStr(McKey.key(fieldName), str255);
	}

	@Override
	public VA setStr(final MiKey fieldKey, final String strN, final int maxLen) {
		// maxLen goes straight to McStr.trunc, and the resulting string value is stored like any
		// other through setStr(MiKey, McStringDataValue).
		return setStr(fieldKey, McStr.trunc(strN, maxLen));
	}

	@Override
	public VA setInt(final MiKey fieldKey, final int integer) {
		return setInt(fieldKey, McInt.val(integer));
	}

	@Override
	public VA setDate(final MiKey fieldKey, final int year, final int month, final int day) {
		// Year, month and day are handed unchanged to McDate.val, which alone decides their valid
		// ranges and month numbering.
		return setDate(fieldKey, McDate.val(year, month, day));
	}

	@Override
	public VA setDate(final String fieldName, final int year, final int month, final int day) {
		return setDate(McKey.key(fieldName), year, month, day);
	}

	@Override
	public VA setDate(final MiKey fieldKey, final GregorianCalendar date) {
		return setDate(fieldKey, McDate.val(date));
	}

	@Override
	public VA setDate(final String fieldName, final GregorianCalendar date) {
		return setDate(McKey.key(fieldName), date);
	}

	@Override
	public VA setTime(final MiKey fieldKey, final int hours, final int minutes, final int seconds) {
		// Hours, minutes and seconds go unchecked to McTime.val, as the date fields do to
		// McDate.val.
		return setTime(fieldKey, McTime.val(hours, minutes, seconds));
	}

	@Override
	public VA setTime(final MiKey fieldKey, final GregorianCalendar time) {
		return setTime(fieldKey, McTime.val(time));
	}

	@Override
	public VA setReal(final MiKey fieldKey, final BigDecimal real) {
		// The BigDecimal, int and double overloads differ only in which McReal.val variant they
		// call.
		return setReal(fieldKey, McReal.val(real));
	}

	@Override
	public VA setReal(final MiKey fieldKey, final int real) {
		return setReal(fieldKey, McReal.val(real));
	}

	@Override
	public VA setReal(final String fieldName, final int real) {
		return setReal(McKey.key(fieldName), real);
	}

	@Override
	public VA setReal(final MiKey fieldKey, final double real) {
		return setReal(fieldKey, McReal.val(real));
	}

	@Override
	public VA setReal(final String fieldName, final double d) {
		return setReal(McKey.key(fieldName), d);
	}

	@Override
	public VA setAmount(final MiKey fieldKey, final BigDecimal amount) {
		// The amount overloads mirror the real ones and use McAmount.val instead.
		return setAmount(fieldKey, McAmount.val(amount));
	}

	@Override
	public VA setAmount(final String fieldName, final BigDecimal amount) {
		return setAmount(McKey.key(fieldName), amount);
	}

	@Override
	public VA setAmount(final MiKey fieldKey, final int amount) {
		return setAmount(fieldKey, McAmount.val(amount));
	}

	@Override
	public VA setAmount(final MiKey fieldKey, final double amount) {
		return setAmount(fieldKey, McAmount.val(amount));
	}

	@Override
	public VA setAmount(final String fieldName, final int amount) {
		return setAmount(McKey.key(fieldName), amount);
	}

	@Override
	public VA setAmount(final String fieldName, final double amount) {
		return setAmount(McKey.key(fieldName), amount);
	}

	@Override
	public VA setPopup(final MiKey fieldKey, final String popupName, final String literalName) {
		return setPopup(fieldKey, McPopup.val(popupName, literalName));
	}

	@Override
	public VA setPopup(final String fieldName, final String popupName, final String literalName) {
		return setPopup(McKey.key(fieldName), popupName, literalName);
	}

	@Override
	public VA setPopup(final String fieldName, final MiKey popupKey, final MiLiteralName literalKey) {
		return setPopup(McKey.key(fieldName), popupKey, literalKey);
	}

	@Override
	public VA setPopup(final MiKey fieldKey, final String popupName, final MiLiteralName literalName) {
		// Only the popup name needs converting to a key, because the literal name already arrives
		// as an MiLiteralName.
		return setPopup(fieldKey, McKey.key(popupName), literalName);
	}

	@Override
	public VA setPopup(final String fieldName, final String popupName, final MiLiteralName literalName) {
		return setPopup(McKey.key(fieldName), McKey.key(popupName), literalName);
	}

	@Override
	public VA setPopup(final MiKey fieldKey, final MiKey popupKey, final MiLiteralName literalKey) {
		// Every key-based popup overload ends here, where McPopup.val builds the value before it
		// goes to setPopup(MiKey, McPopupDataValue).
		return setPopup(fieldKey, McPopup.val(popupKey, literalKey));
	}

	@Override
	public VA setInt(final String fieldName, final int integer) {
		return setInt(McKey.key(fieldName), integer);
	}

	@Override
	public VA setTime(final String fieldName, final int hours, final int minutes, final int seconds) {
		return setTime(McKey.key(fieldName), hours, minutes, seconds);
	}

	@Override
	public VA setTime(final String fieldName, final GregorianCalendar time) {
		return setTime(McKey.key(fieldName), time);
	}

	@Override
	public VA setReal(final String fieldName, final BigDecimal real) {
		return setReal(McKey.key(fieldName), real);
	}

	@Override
	public VA setBool(final MiKey fieldKey, final McBooleanDataValue bool) {
		// Each typed data-value overload goes straight to setVal; the parameter type only limits
		// what callers can pass, and no further check is made here.
		return setVal(fieldKey, bool);
	}

	@Override
	public VA setBool(final String fieldName, final McBooleanDataValue bool) {
		return setBool(McKey.key(fieldName), bool);
	}

	@Override
	public VA setStr(final MiKey fieldKey, final McStringDataValue str) {
		return setVal(fieldKey, str);
	}

	@Override
	public VA setStr(final String fieldName, final McStringDataValue str) {
		return setStr(McKey.key(fieldName), str);
	}

	@Override
	public VA setPopup(final MiKey fieldKey, final McPopupDataValue popup) {
		return setVal(fieldKey, popup);
	}

	@Override
	public VA setPopup(final String fieldName, final McPopupDataValue popup) {
		return setPopup(McKey.key(fieldName), popup);
	}

	@Override
	public VA setInt(final MiKey fieldKey, final McIntegerDataValue integer) {
		return setVal(fieldKey, integer);
	}

	@Override
	public VA setInt(final String fieldName, final McIntegerDataValue integer) {
		return setInt(McKey.key(fieldName), integer);
	}

	@Override
	public VA setDate(final MiKey fieldKey, final McDateDataValue date) {
		return setVal(fieldKey, date);
	}

	@Override
	public VA setDate(final String fieldName, final McDateDataValue date) {
		return setDate(McKey.key(fieldName), date);
	}

	@Override
	public VA setTime(final MiKey fieldKey, final McTimeDataValue time) {
		return setVal(fieldKey, time);
	}

	@Override
	public VA setTime(final String fieldName, final McTimeDataValue time) {
		return setTime(McKey.key(fieldName), time);
	}

	@Override
	public VA setReal(final MiKey fieldKey, final McRealDataValue real) {
		return setVal(fieldKey, real);
	}

	@Override
	public VA setReal(final String fieldName, final McRealDataValue real) {
		return setReal(McKey.key(fieldName), real);
	}

	@Override
	public VA setAmount(final MiKey fieldKey, final McAmountDataValue amount) {
		return setVal(fieldKey, amount);
	}

	@Override
	public VA setAmount(final String fieldName, final McAmountDataValue amount) {
		return setAmount(McKey.key(fieldName), amount);
	}

	// ---------------------------------------------------------------------------------
	// --- set value methods ---
	// ---------------------------------------------------------------------------------

	@Override
	public VA setVal(final String fieldName, final MiOpt<McDataValue> optValue) {
		return setVal(McKey.key(fieldName), optValue);
	}

	@Override
	public VA setVal(final MiKey fieldKey, final MiOpt<McDataValue> optValue) {
		// An undefined option leaves the field as it is and does not remove it; for example,
		// setVal(k, none) on a map holding k=5 still holds 5 afterwards.
		if (optValue.isDefined()) {
			return setVal(fieldKey, optValue.get());
		}
		return getThis();
	}

	@Override
	public VA setVal(final String fieldName, final McDataValue value) {
		return setVal(McKey.key(fieldName), value);
	}

	@Override
	public VA setVal(final MiKey fieldKey, final McDataValue value) {
		// This is the single write point for every setter in this class; the map's assign decides
		// what happens to an existing entry for the key.
		getDataValueMap().assign(fieldKey, value);
		return getThis();
	}

	@Override
	public VA setAll(final MiValueInspector values) {
		// Copies each field of the other inspector through setVal, so keys this object lacks are
		// assigned as well, unlike overwriteAll.
		for (final MiKey field : values.fieldNames()) {
			setVal(field, values.getVal(field));
		}
		return getThis();
	}

	/**
	 * Updates each existing field of this object with the value from the specified <code>MiValueInspector</code>.
	 * Fields of this object that are not present in the specified <code>MiValueInspector</code> are removed.
	 * Fields that are only present in the specified <code>MiValueInspector</code> are not added.
	 */
	@Override
	public VA absorbAll(final MiValueInspector values) {
		// Loops over a collection built from fieldNames() before any removal, so the removeTS
		// calls inside the loop do not change the collection being iterated.
		final MiCollection<MiKey> fieldNames = McTypeSafe.createCollection(fieldNames());
		for (final MiKey fieldName : fieldNames) {

			// Example: with this={a,b} and values={b,c}, a is removed, b takes the value from
			// values, and c is ignored.
			if (!values.contains(fieldName)) {
				getDataValueMap().removeTS(fieldName);
			}
			else {
				setVal(fieldName, values.getVal(fieldName));
			}
		}
		return getThis();
	}

	/**
	 * Removes all values NOT present in specified <code>MiValueInspector</code> from this object.
	 * In other words, existing fields in this object is either kept or removed based on the specified MiValueInspector.
	 * The values of the kept fields are not changed.
	 */
	@Override
	public VA keepAll(final MiValueInspector values) {
		// The values of other fields are never read here; for example, this={a=1,b=2} with
		// values={b=9} becomes {b=2}.
		final MiCollection<MiKey> fieldNames = McTypeSafe.createCollection(fieldNames());
		for (final MiKey fieldName : fieldNames) {
			if (!values.contains(fieldName)) {
				getDataValueMap().removeTS(fieldName);
			}
		}
		return getThis();
	}

	/**
	 * This method will keep fields in this object where key and value matches one in the specified <code>MiValueInspector</code>.
	 * All other fields of this object are removed.
	 * This means that if a field is missing in this object but present in specified <code>MiValueInspector</code> and with a value, the field will not
	 * be added.
	 */
	@Override
	public VA retainAllValues(final MiValueInspector values) {
		final MiCollection<MiKey> fieldNames = McTypeSafe.createCollection(fieldNames());
		for (final MiKey fieldName : fieldNames) {
			// A field survives only if values has the key and containsVal finds that value here;
			// for example, this={a=1,b=2} with values={a=1,b=3} becomes {a=1}.
			final MiOpt<McDataValue> valOpt = values.getValOpt(fieldName);
			if (valOpt.isNone() || !containsVal(fieldName, valOpt.get())) {
				getDataValueMap().removeTS(fieldName);
			}
		}
		return getThis();
	}

	@Override
	public VA removeAll(final MiValueInspector values) {
		// Walks the other inspector's keys; the contains check skips keys absent here, so shared
		// keys are removed whatever their values are.
		for (final MiKey fieldName : values.fieldNames()) {
			if (contains(fieldName)) {
				getDataValueMap().removeTS(fieldName);
			}
		}
		return getThis();
	}

	/**
	 * Removes the field only when containsVal matches the given value and returns what removeTS
	 * returned; otherwise nothing changes and none is returned.
	 */
	private MiOpt<McDataValue> removeValue(final MiKey fieldName, final McDataValue value) {
		if (containsVal(fieldName, value)) {
			return getDataValueMap().removeTS(fieldName);
		}
		return McOpt.none();
	}

	/**
	 * Removes each field of this object whose value equals the value of the same field in the specified
	 * <code>MiValueInspector</code>.
	 */
	@Override
	public VA removeAllValues(final MiValueInspector values) {
		for (final MiKey fieldName : values.fieldNames()) {
			// The removed value from removeValue is discarded; for example, this={a=1,b=2} with
			// values={a=1,b=5} becomes {b=2}.
			removeValue(fieldName, values.getVal(fieldName));
		}
		return getThis();
	}

	/**
	 * Inserts all values from the specified <code>MiValueInspector</code> into this object, but retains only those field whose keys are already
	 * defined in this object.
	 */
	@Override
	public VA overwriteAll(final MiValueInspector values) {
		// Unlike setAll, keys missing in this object are skipped; for example, this={a=1} with
		// values={a=2,b=3} becomes {a=2}.
		for (final MiKey fieldKey : values.fieldNames()) {
			if (contains(fieldKey)) {
				setVal(fieldKey, values.getVal(fieldKey));
			}
		}
		return getThis();
	}

	@Override
	@Deprecated
	public MiRecordValue assign(final MiKey fieldKey, final McDataValue value) {
		// The deprecated path still writes through setVal and then returns a fresh record built by
		// getValues.
		setVal(fieldKey, value);
		return getValues();
	}

	@Override
	@Deprecated
	public MiRecordValue assignAll(final Map<? extends MiKey, ? extends McDataValue> m) {
		// Bypasses setVal and hands the whole Java map to the data value map's own assignAll.
		getDataValueMap().assignAll(m);
		return getValues();
	}

	@Override
	public boolean equalsTS(final MiValueInspector that) {
		// An McValueInspector is compared by the superclass; any other inspector is first copied
		// with asDataValuesCopy and compared map to map.
		if (that instanceof McValueInspector) {
			return super.equalsTS(that);
		}
		return getDataValueMap().equalsTS(that.asDataValuesCopy());
	}

}
