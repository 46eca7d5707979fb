/*
 * Builds an expression evaluation context by layering variable resolvers onto a base context held
 * in a mutable field. Each resolver either serves names under a key prefix, stripping that prefix
 * before asking a value inspector, or passes every name through unchanged when its key is
 * undefined. Constructors and static create methods choose the base and the first resolver. The
 * add methods bind further resolvers and return the same instance for chaining, and build returns
 * the context accumulated so far.
 */
package com.zalralix.api.data.context;

import com.zalralix.api.data.collection.MiValueInspector;
import com.zalralix.expression.contexts.McEvaluationContext;
import com.zalralix.expression.contexts.McLookupResult;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.expression.contexts.MiVariableResolver;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

public class McContextFactory implements MiContextFactory {
	private static final MiKey RESULT_PREFIX = McKey.key("result.");
	private static final MiKey EMPTY_PREFIX = McKey.key("");

	/**
	 * Starts as the outermost context, and each bound resolver replaces it with the context
	 * returned by bindVariables.
	 */
	private MiEvaluationContext context = McEvaluationContext.outermostContext();

	private static final MiEvaluationContext OUTERMOST_CONTEXT = McEvaluationContext.outermostContext();
	private static final String DOT = ".";

	protected McContextFactory() {}

	protected McContextFactory(MiEvaluationContext baseContext) {
		this.context = baseContext;
	}

	protected McContextFactory(MiVariableResolver variableResolver) {
		// The field initialiser has already run, so the resolver is bound onto the outermost
		// context.
		this.context = this.context.bindVariables(variableResolver);
	}

	private McContextFactory(MiKey prefix, MiValueInspector valueInspector) {
		// Delegates through the resolver constructor, so prefixed factories are based on the
		// outermost context.
		this(getVariableResolver(valueInspector, prefix));
	}

	protected McContextFactory(MiValueInspector valueInspector) {
		this(RESULT_PREFIX, valueInspector);
	}

	public static MiContextFactory create() {
		return new McContextFactory();
	}

	public static McContextFactory create(MiVariableResolver variableResolver) {
		return new McContextFactory(variableResolver);
	}

	public static McContextFactory create(MiEvaluationContext evaluationContext) {
		// Only the given context's variable resolver is kept, and it is rebound onto the outermost
		// context rather than on the given context itself.
		return create(evaluationContext.getVariableResolver());
	}

	public static MiContextFactory create(MiKey prefix, MiValueInspector valueInspector) {
		return new McContextFactory(prefix, valueInspector);
	}

	private static MiKey ensureDotInPrefix(boolean ensureDotInPrefix, String prefix) {
		// Appends a dot only when requested and missing: "order" becomes "order.", while "order."
		// or a false flag leaves the text unchanged.
		return McKey.key(!prefix.endsWith(DOT) && ensureDotInPrefix ? prefix + DOT : prefix);
	}

	public static MiContextFactory create(String prefix, MiValueInspector valueInspector, boolean ensureDotInPrefix) {
		return McContextFactory.create(ensureDotInPrefix(ensureDotInPrefix, prefix), valueInspector);
	}

	public static MiContextFactory create(String prefix, MiValueInspector valueInspector) {
		return McContextFactory.create(prefix, valueInspector, true);
	}

	public static MiContextFactory create(MiValueInspector valueInspector) {
		return create(RESULT_PREFIX, valueInspector);
	}

	public static MiContextFactory createNoPrefix(MiValueInspector valueInspector) {
		return create(EMPTY_PREFIX, valueInspector);
	}

	public static MiContextFactory createVariablesOnlyContext(MiKey prefix, MiValueInspector valueInspector) {
		// Starts from an empty context instead of the outermost one, so only names served by this
		// resolver can resolve.
		return new McContextFactory(McEvaluationContext.emptyContext()).add(getVariableResolver(valueInspector, prefix));
	}

	public static MiContextFactory createVariablesOnlyContext(String prefix, MiValueInspector valueInspector) {
		return createVariablesOnlyContext(McKey.key(prefix), valueInspector);
	}

	@Override
	public MiContextFactory add(MiVariableResolver variableResolver) {
		this.context = this.context.bindVariables(variableResolver);
		return this;
	}

	@Override
	public MiContextFactory add(MiKey contextIdentifier, MiValueInspector valueInspector) {
		MiVariableResolver variableResolver = getVariableResolver(valueInspector, contextIdentifier);
		return add(variableResolver);
	}

	@Override
	public MiContextFactory add(String contextIdentifier, MiValueInspector valueInspector) {
		return add(McKey.key(contextIdentifier), valueInspector);
	}

	@Override
	public MiContextFactory addNoPrefix(MiValueInspector valueInspector) {
		// An undefined key makes the resolver pass every name through without prefix matching.
		return add(McKey.undefined(), valueInspector);
	}

	@Override
	public MiEvaluationContext build() {
		// The accumulated context is returned as built, on top of the base context given to the
		// constructor.
		return this.context;
	}

	public static MiEvaluationContext outermostContext() {
		return OUTERMOST_CONTEXT;
	}

	private static MiVariableResolver getVariableResolver(final MiValueInspector valueInspector, final MiKey contextIdentifier) {
		return new MiVariableResolver() {

			@Override
			public MiLookupResult resolveVariable(MiKey variableIdentifier) {
				if(contextIdentifier.isDefined()) {
					// With prefix "result." the name "result.total" is looked up as "total", and a
					// name outside the prefix gives an empty result.
					if(variableIdentifier.startsWith(contextIdentifier)) {
						// Strip the context prefix before looking up the value
						final MiKey substitution = variableIdentifier.substring(contextIdentifier.length());
						return McLookupResult.value(valueInspector.getValOpt(substitution));
					} else {
						return McLookupResult.empty();
					}
				} else {
					// For an undefined context key, the full identifier goes to the inspector.
					return McLookupResult.value(valueInspector.getValOpt(variableIdentifier));
				}
			}
		};
	}
}
