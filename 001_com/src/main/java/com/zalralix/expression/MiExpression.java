package com.zalralix.expression;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.expression.ast.McExpressionAstNode;
import com.zalralix.expression.contexts.MiEvaluationContext;

import java.io.Serializable;

/**
 * A parsed, immutable expression: a tree, parameter names, an optional default value and the
 * result class. Equality is structural.
 */
public interface MiExpression<T extends McDataValue> extends MiEvaluable<T>, Serializable {

	/** The tree; its toString() is source text that parses again. */
	McExpressionAstNode getTree();

	/**
	 * Replaces every variable and function the context resolves, folds constants and keeps the rest
	 * symbolic.
	 */
	MiExpression<T> partiallyEvaluate(MiEvaluationContext context) throws McEvaluatorException;
}
