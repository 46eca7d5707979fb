package com.zalralix.expression.ast;

/**
 * Logical negation ({@code not x}) and arithmetic negation ({@code -x}).
 */
public enum MeUnaryOperator {
	NOT("not"),
	NEGATE("-");

	private final String symbol;

	private MeUnaryOperator(final String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return this.symbol;
	}
}
