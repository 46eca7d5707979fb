/*
 * Each constant carries the keyword that the printer writes between its two operands.
 */
package com.zalralix.expression.ast;

/**
 * The logical connectives; both short-circuit.
 */
public enum MeBooleanOperator {
	AND("and"),
	OR("or");

	private final String symbol;

	private MeBooleanOperator(final String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return this.symbol;
	}
}
