/*
 * A data-dependent property backed by an expression; T is limited to McDataValue subtypes, and
 * partial evaluation yields another expression of T.
 */
package com.zalralix.api.parsers.mdml.ast.util;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.contexts.MiEvaluationContext;

public interface MiExpressionAttribute<T extends McDataValue> extends MiDataDependentProperty<T> {

	MiExpression<T> partiallyEvaluate(MiEvaluationContext context);

	MiExpression<T> getExpression();
}
