/*
 * Exposes one shared expression builder through expr(); all building behavior comes from the
 * parent class.
 */
package com.zalralix.api.expression.builder;

public final class McSimpleExpressionBuilder extends McAbstractSimpleExpressionBuilder {

	private static final McSimpleExpressionBuilder INSTANCE = new McSimpleExpressionBuilder();

	/**
	 * The private constructor keeps INSTANCE as the only instance.
	 */
	private McSimpleExpressionBuilder() {}

	public static final McSimpleExpressionBuilder expr() {
		return INSTANCE;
	}

}
