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
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiCollection;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

/**	MiGenericExprDataInspector type: for inspecting:
*		- MiValueInspectors wherein fields may hold expressions
* 	- along with an expression Evaluation Context needed for evaluation
**/
public interface MiGenericExprDataInspector extends MiValueInspector {
	
	// data fields are classified as either simple values or complex values:
	//	- a simple value field holds a McDataValue
	//	- a complex value field holds a MiExpression
	
	/**	get the set of field names, all of which currently pertain to simple value fields! **/
	MiCollection<MiKey> simpleValueFieldNames();
	
	/**	get the set of field names, all of which currently pertain to complex value fields! **/
	MiCollection<MiKey> complexValueFieldNames();
	
	/**	is the given field name a simple value field? **/
	boolean isSimpleValueField(MiKey field);
	/**	is the given field name a simple value field? **/
	boolean isSimpleValueField(String field);
	
	/**	is the given field name a complex value field? **/
	boolean isComplexValueField(MiKey field);
	/**	is the given field name a complex value field? **/
	boolean isComplexValueField(String field);
	
	/**	get the value of the given field as a BigDecimal **/
	BigDecimal getAmount(MiKey field, MiEvaluationContext context);
	/**	get the value of the given field as a BigDecimal **/
	BigDecimal getAmount(String field, MiEvaluationContext context);
	
	/**	get the value of the given field as a BigDecimal, or otherwise return the given default value **/
	BigDecimal getAmountOrElse(MiKey field, BigDecimal defaultValue, MiEvaluationContext context);
	/**	get the value of the given field as a BigDecimal, or otherwise return the given default value **/
	BigDecimal getAmountOrElse(String field, BigDecimal defaultValue, MiEvaluationContext context);
	
	/**	get the value of the given field as a McAmountDataValue **/
	McAmountDataValue getAmountVal(MiKey field, MiEvaluationContext context);
	/**	get the value of the given field as a McAmountDataValue **/
	McAmountDataValue getAmountVal(String field, MiEvaluationContext context);
	
	/**	get the value of the given field as a boolean **/
	boolean getBool(MiKey field, MiEvaluationContext context);
	/**	get the value of the given field as a boolean **/
	boolean getBool(String field, MiEvaluationContext context);
	
	/**	get the value of the given field as a boolean, or otherwise return the given default value **/
	boolean getBoolOrElse(MiKey field, boolean defaultValue, MiEvaluationContext context);
	/**	get the value of the given field as a boolean, or otherwise return the given default value **/
	boolean getBoolOrElse(String field, boolean defaultValue, MiEvaluationContext context);
	
	/**	get the value of the given field as a McBooleanDataValue **/
	McBooleanDataValue getBoolVal(MiKey field, MiEvaluationContext context);
	/**	get the value of the given field as a McBooleanDataValue **/
	McBooleanDataValue getBoolVal(String field, MiEvaluationContext context);
	
	/**	get the value of the given field as a GregorianCalendar **/
	GregorianCalendar getDate(MiKey field, MiEvaluationContext context);
	/**	get the value of the given field as a GregorianCalendar **/
	GregorianCalendar getDate(String field, MiEvaluationContext context);
	
	/**	get the value of the given field as a GregorianCalendar, or otherwise return the given default value **/
	GregorianCalendar getDateOrElse(MiKey field, GregorianCalendar defaultValue, MiEvaluationContext context);
	/**	get the value of the given field as a GregorianCalendar, or otherwise return the given default value **/
	GregorianCalendar getDateOrElse(String field, GregorianCalendar defaultValue, MiEvaluationContext context);
	
	/**	get the value of the given field as a McDateDataValue **/
	McDateDataValue getDateVal(MiKey field, MiEvaluationContext context);
	/**	get the value of the given field as a McDateDataValue **/
	McDateDataValue getDateVal(String field, MiEvaluationContext context);
	
	/**	get the given field's value as an int **/
	int getInt(MiKey field, MiEvaluationContext context);
	/**	get the given field's value as an int **/
	int getInt(String field, MiEvaluationContext context);
	
	/**	get the given field's value as an int, if the field is defined; otherwise return the given default value **/
	int getIntOrElse(MiKey field, int defaultValue, MiEvaluationContext context);
	/**	get the given field's value as an int, if the field is defined; otherwise return the given default value **/
	int getIntOrElse(String field, int defaultValue, MiEvaluationContext context);
	
	/**	get the given field's value as an McIntegerDataValue **/
	McIntegerDataValue getIntVal(MiKey field, MiEvaluationContext context);
	/**	get the given field's value as an McIntegerDataValue **/
	McIntegerDataValue getIntVal(String field, MiEvaluationContext context);
	
	/**	get the value of the given field as a MiLiteralName **/
	MiLiteralName getPopupLiteralName(MiKey field, MiEvaluationContext context);
	/**	get the value of the given field as a MiLiteralName **/
	MiLiteralName getPopupLiteralName(String field, MiEvaluationContext context);
	
	/**	get the value of the given field as a MiLiteralName, or otherwise return the given default value **/
	MiLiteralName getPopupLiteralNameOrElse(MiKey field, MiLiteralName defaultValue, MiEvaluationContext context);
	/**	get the value of the given field as a MiLiteralName, or otherwise return the given default value **/
	MiLiteralName getPopupLiteralNameOrElse(String field, MiLiteralName defaultValue, MiEvaluationContext context);
	
	/**	get the value of the given field as an MiKey (identifying the popupType) **/
	MiKey getPopupType(MiKey field, MiEvaluationContext context);
	/**	get the value of the given field as an MiKey (identifying the popupType) **/
	MiKey getPopupType(String field, MiEvaluationContext context);
	
	/**	get the value of the given field as an MiKey (identifying the popupType), or otherwise return the given default value **/
	MiKey getPopupTypeOrElse(MiKey field, MiKey defaultValue, MiEvaluationContext context);
	/**	get the value of the given field as an MiKey (identifying the popupType), or otherwise return the given default value **/
	MiKey getPopupTypeOrElse(String field, MiKey defaultValue, MiEvaluationContext context);
	
	/**	get the value of the given field as an int (identifying the ordinal) **/
	int getPopupOrdinal(MiKey field, MiEvaluationContext context);
	/**	get the value of the given field as an int (identifying the ordinal) **/
	int getPopupOrdinal(String field, MiEvaluationContext context);
	
	/**	get the value of the given field as an int (identifying the ordinal), or otherwise return the given default value **/
	int getPopupOrdinalOrElse(MiKey field, int defaultValue, MiEvaluationContext context);
	/**	get the value of the given field as an int (identifying the ordinal), or otherwise return the given default value **/
	int getPopupOrdinalOrElse(String field, int defaultValue, MiEvaluationContext context);
	
	/**	get the value of the given field as a McPopupDataValue **/
	McPopupDataValue getPopupVal(MiKey field, MiEvaluationContext context);
	/**	get the value of the given field as a McPopupDataValue **/
	McPopupDataValue getPopupVal(String field, MiEvaluationContext context);
	
	/**	get the value of the given field as a BigDecimal **/
	BigDecimal getReal(MiKey field, MiEvaluationContext context);
	/**	get the value of the given field as a BigDecimal **/
	BigDecimal getReal(String field, MiEvaluationContext context);

	/**	get the value of the given field as a BigDecimal, or otherwise return the given default value **/
	BigDecimal getRealOrElse(MiKey field, BigDecimal defaultValue, MiEvaluationContext context);
	/**	get the value of the given field as a BigDecimal, or otherwise return the given default value **/
	BigDecimal getRealOrElse(String field, BigDecimal defaultValue, MiEvaluationContext context);
	
	/**	get the value of the given field as a McRealDataValue **/
	McRealDataValue getRealVal(MiKey field, MiEvaluationContext context);
	/**	get the value of the given field as a McRealDataValue **/
	McRealDataValue getRealVal(String field, MiEvaluationContext context);
	
	/**	get the value of the given field as a String **/
	String getStr(MiKey field, MiEvaluationContext context);
	/**	get the value of the given field as a String **/
	String getStr(String field, MiEvaluationContext context);
	
	/**	get the value of the given field as a McStringDataValue **/
	McStringDataValue getStrVal(MiKey field, MiEvaluationContext context);
	/**	get the value of the given field as a McStringDataValue **/
	McStringDataValue getStrVal(String field, MiEvaluationContext context);
	
	/**	get the value of the given field as a String, or otherwise return the given default value **/
	String getStrOrElse(MiKey field, String defaultValue, MiEvaluationContext context);
	/**	get the value of the given field as a String, or otherwise return the given default value **/
	String getStrOrElse(String field, String defaultValue, MiEvaluationContext context);
	
	/**	get the value of the given field as a GregorianCalendar -- containing the time in the date's day (as time fields) **/
	GregorianCalendar getTime(MiKey field, MiEvaluationContext context);
	/**	get the value of the given field as a GregorianCalendar -- containing the time in the date's day (as time fields) **/
	GregorianCalendar getTime(String field, MiEvaluationContext context);
	
	/**	get the value of the given field as a GregorianCalendar, or otherwise return the given default value  -- containing the time in the date's day (as time fields) **/
	GregorianCalendar getTimeOrElse(MiKey field, GregorianCalendar defaultValue, MiEvaluationContext context);
	/**	get the value of the given field as a GregorianCalendar, or otherwise return the given default value  -- containing the time in the date's day (as time fields) **/
	GregorianCalendar getTimeOrElse(String field, GregorianCalendar defaultValue, MiEvaluationContext context);
	
	/**	get the value of the given field as a McTimeDataValue **/
	McTimeDataValue getTimeVal(MiKey field, MiEvaluationContext context);
	/**	get the value of the given field as a McTimeDataValue **/
	McTimeDataValue getTimeVal(String field, MiEvaluationContext context);
	
	/**	gets the McDataValue for the given field name, or otherwise null if the field is undefined **/
	McDataValue getVal(MiKey field, MiEvaluationContext context);
	/**	gets the McDataValue for the given field name, or otherwise null if the field is undefined **/
	McDataValue getVal(String field, MiEvaluationContext context);
	
	/**	gets the value for the given field name, as the given type (T extends McDataValue), or otherwise returns the given defaultValue **/
	<T extends McDataValue> T getValOrElse(MiKey field, T defaultValue, MiEvaluationContext context);
	/**	gets the value for the given field name, as the given type (T extends McDataValue), or otherwise returns the given defaultValue **/
	<T extends McDataValue> T getValOrElse(String field, T defaultValue, MiEvaluationContext context);
	
	/**	get the value of the given field (if it exists and is defined) **/
	MiOpt<McDataValue> getValOpt(MiKey field, MiEvaluationContext context);
	/**	get the value of the given field (if it exists and is defined) **/
	MiOpt<McDataValue> getValOpt(String field, MiEvaluationContext context);
	
	/**	gets the Expression for the given field name -- if said field is a complex value field, and if the expression is defined **/
	MiOpt<MiExpression<? extends McDataValue>> getExprOpt(MiKey field);
	/**	gets the Expression for the given field name -- if said field is a complex value field, and if the expression is defined **/
	MiOpt<MiExpression<? extends McDataValue>> getExprOpt(String field);
	
	/**	gets the Expression for the given field name (assuming the field is a complex value field, and the expression is defined, otherwise throwing an exception) **/
	MiExpression<? extends McDataValue> getExpr(MiKey field);
	/**	gets the Expression for the given field name (assuming the field is a complex value field, and the expression is defined, otherwise throwing an exception) **/
	MiExpression<? extends McDataValue> getExpr(String field);
	
	/**	gets the Expression for the given field name -- if said field is a complex value field, and if the expression is defined, otherwise as null **/
	MiExpression<? extends McDataValue> getExpr(MiKey field, MiEvaluationContext context);
	/**	gets the Expression for the given field name -- if said field is a complex value field, and if the expression is defined, otherwise as null **/
	MiExpression<? extends McDataValue> getExpr(String field, MiEvaluationContext context);
	
	/**	gets info on the expr field: (1) text value and (2) references values **/
	MiExprInfo getExprInfo(MiKey field);
	/**	gets info on the expr field: (1) text value and (2) references values **/
	MiExprInfo getExprInfo(String field);

	/** get a deep copy of the resolved values **/
	MiRecordValue copyResolvedValues(MiEvaluationContext context);
	/** get a deep copy of the resolved values (if expressions exists, otherwise simple values) **/
	MiRecordValue copyResolvedValuesIfExists(MiEvaluationContext context);
	/** get a deep copy of the resolved values (if expressions exists, otherwise an empty option) **/
	MiOpt<MiRecordValue> copyResolvedValuesOpt(MiEvaluationContext context);
	
	/**	get a new MiGenericExprDataInspector wherein all references to complex-value fields are resolved within the given Evaluation Context
	*		-- thereby effectively embedding all expressions in the returned inspector's DataCollection
	*				(thus, in a sense, effectively tagging-on expressions onto the DataCollection)
	**/
	MiGenericExprDataInspector asResolvedCopy(MiEvaluationContext context);
}
