package com.zalralix.expression.contexts;

/**
 * Immutable evaluation context: layered variable and function resolvers. Each bind returns a new
 * context whose new layer is asked first.
 */
public interface MiEvaluationContext {

	MiEvaluationContext bindVariables(MiVariableResolver variableResolver);

	MiEvaluationContext bindFunctions(MiFunctionResolver functionResolver);

	/** Puts the inner context's variables and functions in front of this context's. */
	MiEvaluationContext bindEvaluationContext(MiEvaluationContext inner);

	/** All variable layers combined, innermost first. */
	MiVariableResolver getVariableResolver();

	/** All function layers combined, innermost first. */
	MiFunctionResolver getFunctionResolver();
}
