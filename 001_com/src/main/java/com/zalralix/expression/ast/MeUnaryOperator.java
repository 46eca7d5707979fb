package com.zalralix.expression.ast;

/**
 * Logical negation ({@code not x}) and arithmetic negation ({@code -x}).
 */
public enum MeUnaryOperator {
	NOT,
	NEGATE
}
