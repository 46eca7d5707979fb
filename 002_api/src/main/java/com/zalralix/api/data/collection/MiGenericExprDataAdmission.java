/*
 * Declares the mutating contract for key-to-value collections whose fields may hold expressions as
 * well as constant values. The collection's own type is the parameter CDV, so every setter returns
 * it and calls can be chained. For each value kind (amount, boolean, integer, real, string, date,
 * time and popup) there are setters that take the expression as text or as a typed MiExpression,
 * and each can be addressed by MiKey or by field name. The generic setExpr family instead takes
 * the data type explicitly, as an option, or not at all.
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
import com.zalralix.api.data.type.MiDataType;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

/**
 * {@link MiGenericExprDataAdmission} is a Map based data structure mapping keys to values.
 *
 * Mutating operations on a {@link MiGenericExprDataAdmission} are offered with several <code>set(.)</code>-methods.
 *
 *
 */
public interface MiGenericExprDataAdmission<CDV extends MiGenericExprDataAdmission> 
extends MiGenericExprDataInspector, MiGenericDataValues<CDV> {

	/**
	 * Overloads setAll for the collection's own type CDV, next to the inspector-based version
	 * inherited from MiValueAdmission.
	 */
	CDV setAll(CDV vals);

	/**
	 * Convenience methods for setting defined expressions into the collection.
	 */
	CDV setAmountExpr(MiKey fieldKey, String expr);
	/**
	 * The kind of data value is fixed by the method name, so the caller passes only the expression
	 * text.
	 */
	CDV setBoolExpr(MiKey fieldKey, String expr);
	CDV setIntExpr(MiKey fieldKey, String expr);
	CDV setRealExpr(MiKey fieldKey, String expr);
	CDV setStrExpr(MiKey fieldKey, String expr);
	CDV setDateExpr(MiKey fieldKey, String expr);
	CDV setTimeExpr(MiKey fieldKey, String expr);
	CDV setPopupExpr(MiKey fieldKey, String expr);
	
	/**
	 * These match the MiKey setters above, addressed by field name instead.
	 */
	CDV setAmountExpr(String fieldName, String expr);
	CDV setBoolExpr(String fieldName, String expr);
	CDV setIntExpr(String fieldName, String expr);
	CDV setRealExpr(String fieldName, String expr);
	CDV setStrExpr(String fieldName, String expr);
	CDV setDateExpr(String fieldName, String expr);
	CDV setTimeExpr(String fieldName, String expr);
	CDV setPopupExpr(String fieldName, String expr);
	

	/**
	 * The type parameter of each MiExpression ties the expression's result to the data value kind
	 * named by the method.
	 */
	CDV setAmountExpr(MiKey fieldKey,  MiExpression<McAmountDataValue> expr);
	CDV setBoolExpr(MiKey fieldKey,   MiExpression<McBooleanDataValue> expr);
	CDV setIntExpr(MiKey fieldKey,     MiExpression<McIntegerDataValue> expr);
	CDV setRealExpr(MiKey fieldKey,    MiExpression<McRealDataValue> expr);
	CDV setStrExpr(MiKey fieldKey,     MiExpression<McStringDataValue> expr);
	CDV setDateExpr(MiKey fieldKey,    MiExpression<McDateDataValue> expr);
	CDV setTimeExpr(MiKey fieldKey,    MiExpression<McTimeDataValue> expr);
	CDV setPopupExpr(MiKey fieldKey,   MiExpression<McPopupDataValue> expr);

	
	CDV setAmountExpr(String fieldName,  MiExpression<McAmountDataValue> expr);
	CDV setBoolExpr(String fieldName,    MiExpression<McBooleanDataValue> expr);
	CDV setIntExpr(String fieldName,     MiExpression<McIntegerDataValue> expr);
	CDV setRealExpr(String fieldName,	 MiExpression<McRealDataValue> expr);
	CDV setStrExpr(String fieldName,     MiExpression<McStringDataValue> expr);
	CDV setDateExpr(String fieldName,    MiExpression<McDateDataValue> expr);
	CDV setTimeExpr(String fieldName,    MiExpression<McTimeDataValue> expr);
	CDV setPopupExpr(String fieldName,   MiExpression<McPopupDataValue> expr);

	
	/**
	 * With text given, the data type cannot come from an expression object, so it must be passed
	 * explicitly.
	 */
	CDV setExpr(String fieldName, String expr, MiDataType.MeType type);
	CDV setExpr(MiKey fieldKey, 	String expr, MiDataType.MeType type);

	/**
	 * Takes the expression text as a McStringDataValue rather than a plain String.
	 */
	CDV setExpr(String fieldName, McStringDataValue expr, MiDataType.MeType type);
	CDV setExpr(MiKey fieldKey, 	McStringDataValue expr, MiDataType.MeType type);
	
	<DV extends McDataValue> CDV setExpr(MiKey fieldKey,       MiExpression<DV> expr, MiDataType.MeType type);
	<DV extends McDataValue> CDV setExpr(String fieldName,     MiExpression<DV> expr, MiDataType.MeType type);
	<DV extends McDataValue> CDV setExpr(MiKey fieldKey,       MiExpression<DV> expr, MiOpt<MiDataType.MeType> typeOpt);
	<DV extends McDataValue> CDV setExpr(String fieldName,     MiExpression<DV> expr, MiOpt<MiDataType.MeType> typeOpt);
	
	<DV extends McDataValue> CDV setExpr(MiKey fieldKey,   MiExpression<DV> expr);
	<DV extends McDataValue> CDV setExpr(String fieldName, MiExpression<DV> expr);

}
