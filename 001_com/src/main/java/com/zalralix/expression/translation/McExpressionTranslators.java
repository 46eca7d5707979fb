package com.zalralix.expression.translation;

import com.zalralix.expression.MiExpression;

/**
 * The available translators.
 */
public final class McExpressionTranslators {

	private static final MiExpressionTranslator<String> EXPRESSION_LANGUAGE = new MiExpressionTranslator<String>() {
		@Override
		public String translate(final MiExpression<?> expression) {
			return expression.getTree().asString();
		}
	};

	private McExpressionTranslators() {}

	/** To the SQL of the server ({@link McZalralixSqlTranslator}). */
	public static MiExpressionTranslator<String> zalralixSql() {
		return McZalralixSqlTranslator.getInstance();
	}

	/** To expression-language text that parses back to an equal expression. */
	public static MiExpressionTranslator<String> expressionLanguage() {
		return EXPRESSION_LANGUAGE;
	}
}
