package com.zalralix.expression.translation;

import com.zalralix.expression.MiExpression;

/**
 * Turns an expression into another representation.
 */
public interface MiExpressionTranslator<R> {

	R translate(MiExpression<?> expression);
}
