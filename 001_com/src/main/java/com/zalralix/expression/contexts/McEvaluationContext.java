/*
 * Evaluation context built by layering. Each bind method returns a new context in which the given
 * resolver sits in front of the current ones, and the receiver is left as it was. Variable and
 * function lookups run through chains of layered resolvers, innermost first. Two shared roots
 * exist, one with no functions and one with the built-in functions, and neither has variables.
 */
package com.zalralix.expression.contexts;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.expression.MiEvaluable;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

/**
 * The default context. A variable lookup asks the layers innermost first and takes the first value
 * found; a layer answering "known but no value" does not hide the outer layers, but when no layer
 * has a value the variable stays unresolved.
 */
public final class McEvaluationContext implements MiEvaluationContext {

	/**
	 * The bottom variable layer of both root contexts; it returns McLookupResult.empty for every
	 * key.
	 */
	private static final MiVariableResolver NO_VARIABLES = new MiVariableResolver() {
		@Override
		public MiLookupResult resolveVariable(final MiKey variableIdentifier) {
			return McLookupResult.empty();
		}
	};

	private static final MiEvaluationContext EMPTY = new McEvaluationContext(NO_VARIABLES, McFunctionResolver.empty());
	/**
	 * Built-ins are filed under the default namespace, so date(...) and ws:date(...) reach the
	 * same function.
	 */
	private static final MiEvaluationContext OUTERMOST = new McEvaluationContext(NO_VARIABLES,
			McFunctionResolver.createWithDefaultNamespace(McBuiltinFunction.all()));

	private final MiVariableResolver variableResolver;
	private final MiFunctionResolver functionResolver;

	private McEvaluationContext(final MiVariableResolver variableResolver, final MiFunctionResolver functionResolver) {
		this.variableResolver = variableResolver;
		this.functionResolver = functionResolver;
	}

	/** The root context: the built-in functions and no variables. */
	public static MiEvaluationContext outermostContext() {
		return OUTERMOST;
	}

	/** No functions and no variables. */
	public static MiEvaluationContext emptyContext() {
		return EMPTY;
	}

	@Override
	public MiEvaluationContext bindVariables(final MiVariableResolver resolver) {
		// Binding a and then b gives the lookup order b, then a, then the receiver's layers.
		return new McEvaluationContext(new McLayeredVariableResolver(resolver, this.variableResolver), this.functionResolver);
	}

	@Override
	public MiEvaluationContext bindFunctions(final MiFunctionResolver resolver) {
		return new McEvaluationContext(this.variableResolver, new McLayeredFunctionResolver(resolver, this.functionResolver));
	}

	@Override
	public MiEvaluationContext bindEvaluationContext(final MiEvaluationContext inner) {
		// The inner context's variable and function resolvers are both asked before this context's
		// own.
		return new McEvaluationContext(new McLayeredVariableResolver(inner.getVariableResolver(), this.variableResolver),
				new McLayeredFunctionResolver(inner.getFunctionResolver(), this.functionResolver));
	}

	@Override
	public MiVariableResolver getVariableResolver() {
		return this.variableResolver;
	}

	@Override
	public MiFunctionResolver getFunctionResolver() {
		return this.functionResolver;
	}

	private static final class McLayeredVariableResolver implements MiVariableResolver {
		private final MiVariableResolver inner;
		private final MiVariableResolver outer;

		McLayeredVariableResolver(final MiVariableResolver inner, final MiVariableResolver outer) {
			this.inner = inner;
			this.outer = outer;
		}

		@Override
		public MiLookupResult resolveVariable(final MiKey variableIdentifier) {
			// If the inner layer knows x but has no value and the outer layer has x = 5, the
			// lookup returns the outer 5. If the outer layer does not handle x either, the inner
			// valueless answer is returned, so x stays known but unresolved.
			final MiLookupResult innerResult = this.inner.resolveVariable(variableIdentifier);
			if (innerResult.isHandled() && innerResult.getValue().isDefined()) {
				return innerResult;
			}
			final MiLookupResult outerResult = this.outer.resolveVariable(variableIdentifier);
			// A handled outer result is preferred even when it has no value; the inner result is
			// only a fallback when the outer layer does not handle the key.
			return outerResult.isHandled() ? outerResult : innerResult;
		}
	}

	private static final class McLayeredFunctionResolver implements MiFunctionResolver {
		private final MiFunctionResolver inner;
		private final MiFunctionResolver outer;

		McLayeredFunctionResolver(final MiFunctionResolver inner, final MiFunctionResolver outer) {
			this.inner = inner;
			this.outer = outer;
		}

		@Override
		public MiOpt<MiEvaluable<? extends McDataValue>> resolveFunction(final MiKey functionName) {
			final MiOpt<MiEvaluable<? extends McDataValue>> function = this.inner.resolveFunction(functionName);
			// Unlike variables, the first layer that finds a function wins outright, so an inner
			// function hides an outer one of the same name.
			return function.isDefined() ? function : McOpt.safecast(this.outer.resolveFunction(functionName));
		}
	}
}
