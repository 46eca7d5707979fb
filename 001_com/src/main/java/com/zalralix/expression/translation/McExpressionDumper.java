package com.zalralix.expression.translation;

import com.zalralix.expression.MiExpression;

/**
 * The expression as its canonical source text, for logs and comparisons (the literal true dumps as
 * {@code true}).
 */
public final class McExpressionDumper implements MiExpressionTranslator<String> {

	private static final McExpressionDumper INSTANCE = new McExpressionDumper();

	private McExpressionDumper() {}

	public static McExpressionDumper getInstance() {
		return INSTANCE;
	}

	@Override
	public String translate(final MiExpression<?> expression) {
		return expression.getTree().asString();
	}
}
