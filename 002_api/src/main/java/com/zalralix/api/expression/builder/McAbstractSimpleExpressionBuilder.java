/*
 * Builds boolean filter expressions over named fields: a field compared with a literal value or
 * with another field, a field tested against a from/to range, and the and/or/not combinations of
 * such expressions. Each comparison method (eq, neq, ge, le, gt, lt, rel) picks a binary operator
 * and returns a small builder that holds the field key and that operator. Calling one of that
 * builder's value methods turns the argument into a data value and wraps the operator, the field
 * variable and the literal in an McExpression typed as boolean. inrange works the same way through
 * a second builder that emits an inRange node. Each String name is turned into a key with
 * McKey.key before use, and each call returns a new builder, so no state is shared between calls.
 */
package com.zalralix.api.expression.builder;

import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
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
import com.zalralix.expression.McExpressionUtil;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.MiSimpleExpressionBuilder;
import com.zalralix.expression.ast.McExpressionAstNodeFactory;
import com.zalralix.expression.ast.McLiteral;
import com.zalralix.expression.ast.McVariable;
import com.zalralix.expression.ast.MeBinaryOperator;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

/**
 * Serves as the entry point for comparisons and also as the boolean combiner, because it
 * implements MiSimpleExpr over boolean expressions.
 */
public abstract class McAbstractSimpleExpressionBuilder implements MiSimpleExpressionBuilder,
MiSimpleExpressionBuilder.MiSimpleExpr<MiExpression<McBooleanDataValue>> {

	public McAbstractSimpleExpressionBuilder() {
	}

	/**
	 * Hands both operands to McExpressionUtil unchanged, so any checks on the operands happen
	 * there.
	 */
	public final MiExpression<McBooleanDataValue> and(MiExpression<McBooleanDataValue> leftOperand,
			MiExpression<McBooleanDataValue> rightOperand) {
		return McExpressionUtil.and(leftOperand, rightOperand);
	}

	public final MiExpression<McBooleanDataValue> or(MiExpression<McBooleanDataValue> leftOperand,
			MiExpression<McBooleanDataValue> rightOperand) {
		return McExpressionUtil.or(leftOperand, rightOperand);
	}

	/**
	 * Wraps a bare field as a boolean-typed expression so that not can negate a field by name.
	 * Unlike the comparison builders, the variable here carries an explicit boolean data type. The
	 * expression is created with an empty list and no optional value.
	 */
	private MiExpression<McBooleanDataValue> variableAsBoolExpression(MiKey booleanField) {
		McVariable variable = McExpressionAstNodeFactory.INSTANCE.variable(booleanField,
				McOpt.opt(McBooleanDataType.get()));
		return McExpression.create(variable, McTypeSafe.emptyList(), McOpt.none(),
				McBooleanDataValue.class);
	}

	/**
	 * Negates the field itself. For example, not("active") yields the negation of the boolean
	 * variable active.
	 */
	@Override
	public final MiExpression<McBooleanDataValue> not(MiKey fieldName) {
		return not(variableAsBoolExpression(fieldName));
	}

	@Override
	public final MiExpression<McBooleanDataValue> not(String fieldName) {
		return not(McKey.key(fieldName));
	}

	@Override
	public final MiExpression<McBooleanDataValue> not(MiExpression<McBooleanDataValue> expression) {
		return McExpressionUtil.not(expression);
	}

	/**
	 * Second stage of a fluent call such as eq("qty").integer(5). The field and operator are fixed
	 * at construction and both fields are final, so one instance can produce several expressions,
	 * each with the same left side.
	 */
	private static final class McSimpleValueBuilder implements
	MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> {

		private final MiKey fieldName;
		private final MeBinaryOperator operator;

		private McSimpleValueBuilder(MiKey fieldName, MeBinaryOperator operator) {
			this.fieldName = fieldName;
			this.operator = operator;
		}

		/**
		 * Every typed overload below ends here. The field becomes an untyped variable on the left
		 * of the operator and dv becomes a literal on the right. For eq("qty").integer(5), the
		 * result is the binary node EQUAL(qty, 5) wrapped as a boolean expression.
		 */
		@Override
		public MiExpression<McBooleanDataValue> val(McDataValue dv) {
			McVariable variable = McExpressionAstNodeFactory.INSTANCE.variable(fieldName);
			McLiteral tree = McExpressionAstNodeFactory.getInstance().literal(dv);
			return McExpression.create(
					McExpressionAstNodeFactory.INSTANCE.binaryOperation(operator, variable, tree),
					McTypeSafe.emptyList(), McOpt.none(), McBooleanDataValue.class);
		}

		/**
		 * Plain Java strings pass through McStr.trunc before becoming a literal, whereas an
		 * McStringDataValue is used exactly as given.
		 */
		@Override
		public MiExpression<McBooleanDataValue> str(String val) {
			return val(McStr.trunc(val));
		}

		@Override
		public MiExpression<McBooleanDataValue> str(McStringDataValue val) {
			return val(val);
		}

		@Override
		public MiExpression<McBooleanDataValue> integer(int val) {
			return val(McInt.val(val));
		}

		@Override
		public MiExpression<McBooleanDataValue> integer(McIntegerDataValue val) {
			return val(val);
		}

		@Override
		public MiExpression<McBooleanDataValue> real(BigDecimal val) {
			return val(McReal.val(val));
		}

		@Override
		public MiExpression<McBooleanDataValue> real(McRealDataValue val) {
			return val(val);
		}

		@Override
		public MiExpression<McBooleanDataValue> amount(BigDecimal val) {
			return val(McAmount.val(val));
		}

		@Override
		public MiExpression<McBooleanDataValue> amount(McAmountDataValue val) {
			return val(val);
		}

		@Override
		public MiExpression<McBooleanDataValue> bool(boolean val) {
			return val(McBool.val(val));
		}

		@Override
		public MiExpression<McBooleanDataValue> bool(McBooleanDataValue val) {
			return val(val);
		}

		/**
		 * Passes year, month and day to McDate.val unchanged, so the meaning of month (for
		 * example, whether it counts from zero or one) follows McDate.
		 */
		@Override
		public MiExpression<McBooleanDataValue> date(int year, int month, int day) {
			return val(McDate.val(year, month, day));
		}

		@Override
		public MiExpression<McBooleanDataValue> date(GregorianCalendar date) {
			return val(McDate.val(date));
		}

		@Override
		public MiExpression<McBooleanDataValue> date(McDateDataValue date) {
			return val(date);
		}

		/**
		 * Compares the field against the value returned by McDate.nullDate(), rather than against
		 * a Java null.
		 */
		@Override
		public MiExpression<McBooleanDataValue> nullDate() {
			return val(McDate.nullDate());
		}

		@Override
		public MiExpression<McBooleanDataValue> time(int hour, int minute, int second) {
			return val(McTime.val(hour, minute, second));
		}

		@Override
		public MiExpression<McBooleanDataValue> time(GregorianCalendar time) {
			return val(McTime.val(time));
		}

		@Override
		public MiExpression<McBooleanDataValue> time(McTimeDataValue time) {
			return val(time);
		}

		/**
		 * Compares the field against the value returned by McTime.nullTime().
		 */
		@Override
		public MiExpression<McBooleanDataValue> nullTime() {
			return val(McTime.nullTime());
		}

		/**
		 * Builds the popup literal with McText.undefined() as its text, so only the type name, the
		 * literal key and the ordinal are supplied by the caller.
		 */
		@Override
		public MiExpression<McBooleanDataValue> popup(MiKey typeName, MiKey literalValue, int ordinalValue) {
			return val(McPopup.val(typeName, literalValue, ordinalValue, McText.undefined()));
		}

		/**
		 * Both String overloads convert their names with McKey.key and end in the MiKey version
		 * above.
		 */
		@Override
		public MiExpression<McBooleanDataValue> popup(MiKey typeName, String literalValue, int ordinalValue) {
			return popup(typeName, McKey.key(literalValue), ordinalValue);
		}

		@Override
		public MiExpression<McBooleanDataValue> popup(String typeName, String literalValue, int ordinalValue) {
			return popup(McKey.key(typeName), McKey.key(literalValue), ordinalValue);
		}

		@Override
		public MiExpression<McBooleanDataValue> popup(McPopupDataValue val) {
			return val(val);
		}

		/**
		 * Compares the field with the nil popup value of the given type.
		 */
		@Override
		public MiExpression<McBooleanDataValue> nil(MiKey typeName) {
			return val(McPopup.nil(typeName));
		}

		@Override
		public MiExpression<McBooleanDataValue> nil(String typeName) {
			return nil(McKey.key(typeName));
		}

		/**
		 * Compares two fields instead of a field and a literal. Both sides are untyped variables,
		 * and this builder's field is always the left operand. For example,
		 * gt("end").field("start") yields GREATER_THAN(end, start).
		 */
		@Override
		public MiExpression<McBooleanDataValue> field(MiKey otherFieldName) {
			McVariable variable1 = McExpressionAstNodeFactory.INSTANCE.variable(fieldName);
			McVariable variable2 = McExpressionAstNodeFactory.INSTANCE.variable(otherFieldName);
			return McExpression.create(
					McExpressionAstNodeFactory.INSTANCE.binaryOperation(operator, variable1, variable2),
					McTypeSafe.emptyList(), McOpt.none(), McBooleanDataValue.class);
		}

		@Override
		public MiExpression<McBooleanDataValue> field(String otherFieldName) {
			return field(McKey.key(otherFieldName));
		}
	}

	/**
	 * Each comparison entry method creates a fresh value builder holding one operator. The String
	 * overloads only convert the name to a key.
	 */
	public final MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> eq(MiKey fieldName) {
		return new McSimpleValueBuilder(fieldName, MeBinaryOperator.EQUAL);
	}

	public final MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> eq(String fieldName) {
		return eq(McKey.key(fieldName));
	}

	public final MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> neq(MiKey fieldName) {
		return new McSimpleValueBuilder(fieldName, MeBinaryOperator.NOT_EQUAL);
	}

	public final MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> neq(String fieldName) {
		return neq(McKey.key(fieldName));
	}

	public final MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> ge(MiKey fieldName) {
		return new McSimpleValueBuilder(fieldName, MeBinaryOperator.GREATER_THAN_OR_EQUAL);
	}

	public final MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> ge(String fieldName) {
		return ge(McKey.key(fieldName));
	}

	public final MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> le(MiKey fieldName) {
		return new McSimpleValueBuilder(fieldName, MeBinaryOperator.LESS_THAN_OR_EQUAL);
	}

	public final MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> le(String fieldName) {
		return le(McKey.key(fieldName));
	}

	public final MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> gt(MiKey fieldName) {
		return new McSimpleValueBuilder(fieldName, MeBinaryOperator.GREATER_THAN);
	}

	public final MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> gt(String fieldName) {
		return gt(McKey.key(fieldName));
	}

	public final MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> lt(MiKey fieldName) {
		return new McSimpleValueBuilder(fieldName, MeBinaryOperator.LESS_THAN);
	}

	public final MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> lt(String fieldName) {
		return lt(McKey.key(fieldName));
	}

	/**
	 * The operator comes from MeRelOp.asBinaryOperator instead of a fixed constant. Unlike the
	 * named comparison methods, the rel methods are not final, so subclasses may override them.
	 */
	public MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> rel(MiKey fieldName, MeRelOp relOp) {
		return new McSimpleValueBuilder(fieldName, relOp.asBinaryOperator());
	}

	public MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> rel(String fieldName, MeRelOp relOp) {
		return rel(McKey.key(fieldName), relOp);
	}

	/**
	 * Maps textual operators onto MeRelOp. Both "!=" and "<>" map to NEQ, and equality is the
	 * single "=". Any other text, including "==" or surrounding spaces, reaches the default
	 * branch. Passing a null relOp to a String switch throws NullPointerException before any case
	 * is tested.
	 */
	public MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> rel(MiKey fieldName, String relOp) throws IllegalArgumentException {
		switch (relOp) {
		case "<=":
			return rel(fieldName, MiSimpleExpr.MeRelOp.LE);
		case "<":
			return rel(fieldName, MiSimpleExpr.MeRelOp.LT);
		case ">=":
			return rel(fieldName, MiSimpleExpr.MeRelOp.GE);
		case ">":
			return rel(fieldName, MiSimpleExpr.MeRelOp.GT);
		case "=":
			return rel(fieldName, MiSimpleExpr.MeRelOp.EQ);
		case "!=":
			return rel(fieldName, MiSimpleExpr.MeRelOp.NEQ);
		case "<>":
			return rel(fieldName, MiSimpleExpr.MeRelOp.NEQ);
		default:
			// The message quotes the rejected operator, so an empty or padded input is still
			// visible in the message.
			throw new IllegalArgumentException("Illegal/Unsupported relational operator: '" + relOp + "'");
		}
	}

	public MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> rel(String fieldName, String relOp) throws IllegalArgumentException {
		return rel(McKey.key(fieldName), relOp);
	}

	/**
	 * Range counterpart of the value builder. It holds only the field key, because the node kind
	 * is always inRange. It offers no bool or popup forms, and its date and time forms accept only
	 * data values.
	 */
	private static final class McRangeExpression implements
	MiSimpleExpressionBuilder.MiRangeExpr<MiExpression<McBooleanDataValue>> {

		private final MiKey fieldName;

		private McRangeExpression(MiKey fieldName) {
			this.fieldName = fieldName;
		}

		/**
		 * Builds inRange with the field variable first, then the from literal, then the to
		 * literal. No check here ensures that fromVal does not exceed toVal. For example,
		 * inrange("qty").integer(1, 10) produces inRange(qty, 1, 10).
		 */
		@Override
		public MiExpression<McBooleanDataValue> val(McDataValue fromVal, McDataValue toVal) {
			McVariable variable = McExpressionAstNodeFactory.INSTANCE.variable(fieldName);
			McLiteral from = McExpressionAstNodeFactory.getInstance().literal(fromVal);
			McLiteral to = McExpressionAstNodeFactory.getInstance().literal(toVal);
			return McExpression.create(McExpressionAstNodeFactory.INSTANCE.inRange(variable, from, to),
					McTypeSafe.emptyList(), McOpt.none(), McBooleanDataValue.class);
		}

		/**
		 * As in the value builder, both plain strings pass through McStr.trunc before becoming
		 * literals.
		 */
		@Override
		public MiExpression<McBooleanDataValue> str(String fromVal, String toVal) {
			return val(McStr.trunc(fromVal), McStr.trunc(toVal));
		}

		@Override
		public MiExpression<McBooleanDataValue> str(McStringDataValue fromVal, McStringDataValue toVal) {
			return val(fromVal, toVal);
		}

		@Override
		public MiExpression<McBooleanDataValue> integer(int fromVal, int toVal) {
			return val(McInt.val(fromVal), McInt.val(toVal));
		}

		@Override
		public MiExpression<McBooleanDataValue> integer(McIntegerDataValue fromVal, McIntegerDataValue toVal) {
			return val(fromVal, toVal);
		}

		@Override
		public MiExpression<McBooleanDataValue> real(BigDecimal fromVal, BigDecimal toVal) {
			return val(McReal.val(fromVal), McReal.val(toVal));
		}

		@Override
		public MiExpression<McBooleanDataValue> real(McRealDataValue fromVal, McRealDataValue toVal) {
			return val(fromVal, toVal);
		}

		@Override
		public MiExpression<McBooleanDataValue> amount(BigDecimal fromVal, BigDecimal toVal) {
			return val(McAmount.val(fromVal), McAmount.val(toVal));
		}

		@Override
		public MiExpression<McBooleanDataValue> amount(McAmountDataValue fromVal, McAmountDataValue toVal) {
			return val(fromVal, toVal);
		}

		@Override
		public MiExpression<McBooleanDataValue> date(McDateDataValue fromVal, McDateDataValue toVal) {
			return val(fromVal, toVal);
		}

		@Override
		public MiExpression<McBooleanDataValue> time(McTimeDataValue fromVal, McTimeDataValue toVal) {
			return val(fromVal, toVal);
		}
	}

	/**
	 * Each call returns a new range builder for the given field. The String overload converts the
	 * name with McKey.key first.
	 */
	public final MiSimpleExpressionBuilder.MiRangeExpr<MiExpression<McBooleanDataValue>> inrange(MiKey fieldName) {
		return new McRangeExpression(fieldName);
	}

	public final MiSimpleExpressionBuilder.MiRangeExpr<MiExpression<McBooleanDataValue>> inrange(String fieldName) {
		return inrange(McKey.key(fieldName));
	}
}
