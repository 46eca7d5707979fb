/*
 * Declares a fluent builder for evaluation contexts: each add binds a resolver, either directly or
 * from a value inspector under an optional key prefix, and returns a factory for chaining until
 * build yields the context.
 */
package com.zalralix.api.data.context;

import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.expression.contexts.MiVariableResolver;
import com.zalralix.util.MiKey;

public interface MiContextFactory {
	public MiContextFactory add(MiKey contextIdentifier, MiValueInspector valueInspector);

	public MiContextFactory add(MiVariableResolver variableResolver);

	public MiContextFactory addNoPrefix(MiValueInspector valueInspector);

	public MiContextFactory add(String contextIdentifier, MiValueInspector valueInspector);

	public MiEvaluationContext build();
}
