/*
 * Declares setters that write one field's value, addressed by MiKey or by String name, from a
 * typed data value, a plain Java value or component parts. Each returns T so calls can be chained,
 * and setAll takes its values from another inspector.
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
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

/** specification allowing modification of the underlying value representation */
public interface MiValueAssigner<T> {

	/**
	 * Every setter has a MiKey and a String overload with otherwise identical parameters;
	 * MiValueAdmission binds T to its own subtype, so a chained call keeps that narrower type.
	 */
	public T setBool(MiKey field, McBooleanDataValue bool);

	public T setBool(String field, McBooleanDataValue bool);
	
	public T setBool(MiKey field, boolean bool);

	public T setBool(String field, boolean bool);

	public T setStr(MiKey field, McStringDataValue str);

	public T setStr(String field, McStringDataValue str);

	/**
	 * setString is declared with the same parameters as setStr(field, String), so both names
	 * accept a plain Java string.
	 */
	public T setString(MiKey field, String str);

	public T setString(String field, String str);
	
	public T setStr(MiKey field, String str);

	public T setStr(String field, String str);

	/**
	 * The extra length travels with the string value; how it constrains or shapes the stored
	 * string is for implementations to define.
	 */
	public T setStr(MiKey field, String str, int length);

	public T setStr(String field, String str, int length);

	public T setPopup(MiKey field, McPopupDataValue popup);

	public T setPopup(String field, McPopupDataValue popup);
	
	/**
	 * Popups are set from a type plus a value: the type as a String or MiKey, the value as a
	 * String or MiLiteralName; of the four pairings, a MiKey type with a String value has no
	 * overload.
	 */
	public T setPopup(MiKey field, String type, String value);

	public T setPopup(String field, String type, String value);

	public T setPopup(MiKey field, MiKey type, MiLiteralName value);

	public T setPopup(String field, MiKey type, MiLiteralName value);

	public T setPopup(MiKey field, String type, MiLiteralName value);

	public T setPopup(String field, String type, MiLiteralName value);

	public T setInt(MiKey field, McIntegerDataValue integer);

	public T setInt(String field, McIntegerDataValue integer);
	
	public T setInt(MiKey field, int integer);

	public T setInt(String field, int integer);

	public T setDate(MiKey field, McDateDataValue date);

	public T setDate(String field, McDateDataValue date);

	public T setDate(MiKey field, int year, int month, int day);

	public T setDate(String field, int year, int month, int day);
	
	public T setDate(MiKey field, GregorianCalendar date);

	public T setDate(String field, GregorianCalendar date);

	public T setTime(MiKey field, McTimeDataValue time);

	public T setTime(String field, McTimeDataValue time);

	/**
	 * Time from hour, minute and second; the GregorianCalendar overload is read, per the matching
	 * getter, as a time within the day.
	 */
	public T setTime(MiKey field, int hour, int minute, int second);

	public T setTime(String field, int hour, int minute, int second);
	
	public T setTime(MiKey field, GregorianCalendar time);

	public T setTime(String field, GregorianCalendar time);

	public T setReal(MiKey field, McRealDataValue real);

	public T setReal(String field, McRealDataValue real);
	
	public T setReal(MiKey field, BigDecimal real);

	public T setReal(String field, BigDecimal real);

	/**
	 * Real and amount fields also take int and double conveniences beside BigDecimal and the typed
	 * data value.
	 */
	public T setReal(MiKey field, int value);

	public T setReal(String field, int value);

	public T setReal(MiKey field, double value);

	public T setReal(String field, double value);

	public T setAmount(MiKey field, McAmountDataValue amount);

	public T setAmount(String field, McAmountDataValue amount);

	public T setAmount(MiKey field, BigDecimal amount);

	public T setAmount(String field, BigDecimal amount);

	public T setAmount(MiKey field, int value);

	public T setAmount(String field, int value);

	public T setAmount(MiKey field, double value);

	public T setAmount(String field, double value);

	public T setVal(MiKey field, McDataValue value);

	public T setVal(String field, McDataValue value);

	/**
	 * Optional form of setVal for values that may be absent; the effect of an empty MiOpt is up to
	 * the implementation.
	 */
	public T setVal(MiKey field, MiOpt<McDataValue> value);

	public T setVal(String field, MiOpt<McDataValue> value);
	
	/**
	 * set all values held by the given inspector
 	*/
	public T setAll(MiValueInspector others);

}
