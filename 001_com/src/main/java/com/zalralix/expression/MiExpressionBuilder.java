/*
 * Declares the entry points for building boolean expressions over named fields: and, or, negation,
 * and comparison starters that return a step to be completed. Each starter comes in a MiKey and a
 * String form, and rel accepts the operator either as text or as MeRelOp. eq, neq, ge, le, gt, lt
 * and rel return the value step from MiSimpleExpressionBuilder, and completing it yields the
 * expression; inrange returns a range step that takes two bounds.
 */
package com.zalralix.expression;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.util.MiKey;

/**
 * Builds boolean expressions: {@code eq("x").integer(5)}, {@code inrange("d").date(a, b)},
 * {@code and(e1, e2)}.
 */
public interface MiExpressionBuilder {

	/**
	 * Refers to the instances in McExpressionUtil, so both names denote the same objects.
	 */
	MiExpression<McBooleanDataValue> TRUE = McExpressionUtil.TRUE;
	MiExpression<McBooleanDataValue> FALSE = McExpressionUtil.FALSE;

	MiExpression<McBooleanDataValue> and(MiExpression<McBooleanDataValue> leftOperand, MiExpression<McBooleanDataValue> rightOperand);

	MiExpression<McBooleanDataValue> or(MiExpression<McBooleanDataValue> leftOperand, MiExpression<McBooleanDataValue> rightOperand);

	/**
	 * Negation has three forms: of a boolean field named by MiKey or String, or of a whole
	 * expression.
	 */
	MiExpression<McBooleanDataValue> not(MiKey booleanFieldName);

	MiExpression<McBooleanDataValue> not(String booleanFieldName);

	MiExpression<McBooleanDataValue> not(MiExpression<McBooleanDataValue> expression);

	MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> eq(MiKey fieldName);

	MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> eq(String fieldName);

	MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> neq(MiKey fieldName);

	MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> neq(String fieldName);

	MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> ge(MiKey fieldName);

	MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> ge(String fieldName);

	MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> le(MiKey fieldName);

	MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> le(String fieldName);

	MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> gt(MiKey fieldName);

	MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> gt(String fieldName);

	MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> lt(MiKey fieldName);

	MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> lt(String fieldName);

	/** relOp is one of =, &lt;&gt;, !=, &lt;, &lt;=, &gt;, &gt;=; anything else is rejected. */
	MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> rel(MiKey fieldName, String relOp) throws IllegalArgumentException;

	/**
	 * The String field-name form shares the operator text rule of the MiKey form.
	 */
	MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> rel(String fieldName, String relOp) throws IllegalArgumentException;

	/**
	 * Unlike the text forms, the MeRelOp overloads declare no IllegalArgumentException.
	 */
	MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> rel(MiKey fieldName, MiSimpleExpressionBuilder.MiSimpleExpr.MeRelOp relOp);

	MiSimpleExpressionBuilder.MiValueExpr<MiExpression<McBooleanDataValue>> rel(String fieldName, MiSimpleExpressionBuilder.MiSimpleExpr.MeRelOp relOp);

	/**
	 * Starts an inclusive range test whose bounds are supplied in the MiRangeExpr step.
	 */
	MiSimpleExpressionBuilder.MiRangeExpr<MiExpression<McBooleanDataValue>> inrange(MiKey fieldName);

	MiSimpleExpressionBuilder.MiRangeExpr<MiExpression<McBooleanDataValue>> inrange(String fieldName);
}
