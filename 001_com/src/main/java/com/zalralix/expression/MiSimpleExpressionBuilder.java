/*
 * Defines the generic fluent steps shared by the builders, parameterised by T, the result of a
 * finished comparison; MiExpressionBuilder uses them with T as a boolean expression. A caller
 * first calls a comparison method on MiSimpleExpr to fix the field and operator, then one method
 * on the returned MiValueExpr or MiRangeExpr to supply the operand or bounds and get T. MeRelOp
 * links the builder operators to the MeBinaryOperator values of the expression tree.
 */
package com.zalralix.expression;

import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.expression.ast.MeBinaryOperator;
import com.zalralix.util.MiKey;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

/**
 * The fluent steps of the expression builders: a comparison step picks field and operator
 * ({@link MiSimpleExpr}), a value step supplies the other operand ({@link MiValueExpr}) or the two
 * bounds of a range ({@link MiRangeExpr}) and yields T.
 */
public interface MiSimpleExpressionBuilder extends MiExpressionBuilder {

	/** Comparison step; T is what a completed comparison yields. */
	interface MiSimpleExpr<T> {

		/** The relational operators of the builders. */
		enum MeRelOp {
			/**
			 * The six constants match the six named starters eq to lt one to one, each naming
			 * exactly one binary operator.
			 */
			EQ(MeBinaryOperator.EQUAL),
			NEQ(MeBinaryOperator.NOT_EQUAL),
			GE(MeBinaryOperator.GREATER_THAN_OR_EQUAL),
			LE(MeBinaryOperator.LESS_THAN_OR_EQUAL),
			GT(MeBinaryOperator.GREATER_THAN),
			LT(MeBinaryOperator.LESS_THAN);

			/**
			 * Set once per constant by the enum constructor and never changed.
			 */
			private final MeBinaryOperator binaryOperator;

			private MeRelOp(final MeBinaryOperator binaryOperator) {
				this.binaryOperator = binaryOperator;
			}

			public MeBinaryOperator asBinaryOperator() {
				return this.binaryOperator;
			}
		}

		MiValueExpr<T> eq(MiKey fieldName);

		MiValueExpr<T> eq(String fieldName);

		MiValueExpr<T> neq(MiKey fieldName);

		MiValueExpr<T> neq(String fieldName);

		MiValueExpr<T> ge(MiKey fieldName);

		MiValueExpr<T> ge(String fieldName);

		MiValueExpr<T> le(MiKey fieldName);

		MiValueExpr<T> le(String fieldName);

		MiValueExpr<T> gt(MiKey fieldName);

		MiValueExpr<T> gt(String fieldName);

		MiValueExpr<T> lt(MiKey fieldName);

		MiValueExpr<T> lt(String fieldName);

		MiValueExpr<T> rel(MiKey fieldName, MeRelOp relOp);

		MiValueExpr<T> rel(String fieldName, MeRelOp relOp);

		/**
		 * Text operator forms; they declare IllegalArgumentException for operator text outside the
		 * accepted set.
		 */
		MiValueExpr<T> rel(MiKey fieldName, String relOp) throws IllegalArgumentException;

		MiValueExpr<T> rel(String fieldName, String relOp) throws IllegalArgumentException;

		MiRangeExpr<T> inrange(MiKey fieldName);

		MiRangeExpr<T> inrange(String fieldName);
	}

	/** Value step of a comparison. */
	interface MiValueExpr<T> {

		/**
		 * val takes any data value; the other methods are overloads for plain Java values and for
		 * specific value classes.
		 */
		T val(McDataValue value);

		T str(String value);

		T str(McStringDataValue value);

		T integer(int value);

		T integer(McIntegerDataValue value);

		T real(BigDecimal value);

		T real(McRealDataValue value);

		T amount(BigDecimal value);

		T amount(McAmountDataValue value);

		T bool(boolean value);

		T bool(McBooleanDataValue value);

		/**
		 * Dates and times can be given as parts, as a GregorianCalendar or as a value; nullDate
		 * and nullTime take no argument.
		 */
		T date(int year, int month, int day);

		T date(GregorianCalendar date);

		T date(McDateDataValue date);

		T nullDate();

		T time(int hour, int minute, int second);

		T time(GregorianCalendar time);

		T time(McTimeDataValue time);

		T nullTime();

		/**
		 * A popup operand is given by type name, literal name and ordinal, or as a ready
		 * McPopupDataValue.
		 */
		T popup(MiKey typeName, MiKey literalValue, int ordinalValue);

		T popup(MiKey typeName, String literalValue, int ordinalValue);

		T popup(String typeName, String literalValue, int ordinalValue);

		T popup(McPopupDataValue value);

		/**
		 * nil takes only a type name, as MiKey or String.
		 */
		T nil(MiKey typeName);

		T nil(String typeName);

		/** Compares with another field instead of a value. */
		T field(MiKey otherFieldName);

		T field(String otherFieldName);
	}

	/** Value step of an in-range test (both bounds inclusive). */
	interface MiRangeExpr<T> {

		/**
		 * Offers fewer forms than MiValueExpr: no booleans, popups, nil, field references, null
		 * dates or times, or dates and times from parts or calendars.
		 */
		T val(McDataValue from, McDataValue to);

		T str(String from, String to);

		T str(McStringDataValue from, McStringDataValue to);

		T integer(int from, int to);

		T integer(McIntegerDataValue from, McIntegerDataValue to);

		T real(BigDecimal from, BigDecimal to);

		T real(McRealDataValue from, McRealDataValue to);

		T amount(BigDecimal from, BigDecimal to);

		T amount(McAmountDataValue from, McAmountDataValue to);

		T date(McDateDataValue from, McDateDataValue to);

		T time(McTimeDataValue from, McTimeDataValue to);
	}
}
