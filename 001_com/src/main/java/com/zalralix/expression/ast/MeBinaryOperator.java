package com.zalralix.expression.ast;

/**
 * Binary operators with their source spelling. Comparisons and LIKE yield a boolean; the others
 * are arithmetic, where ADD also concatenates strings.
 */
public enum MeBinaryOperator {
	EQUAL("=", true),
	NOT_EQUAL("<>", true),
	LESS_THAN("<", true),
	LESS_THAN_OR_EQUAL("<=", true),
	GREATER_THAN(">", true),
	GREATER_THAN_OR_EQUAL(">=", true),
	LIKE("like", true),
	ADD("+", false),
	SUBTRACT("-", false),
	MULTIPLY("*", false),
	DIVIDE("/", false);

	private final String symbol;
	private final boolean relational;

	private MeBinaryOperator(final String symbol, final boolean relational) {
		this.symbol = symbol;
		this.relational = relational;
	}

	/** The operator as written in the expression language. */
	public String getSymbol() {
		return this.symbol;
	}

	/** True for the comparisons and LIKE, which yield a boolean. */
	public boolean isRelational() {
		return this.relational;
	}
}
