/*
 * Answers variable lookups from a private map filled once at creation and keyed by each name's
 * canonical form. Names absent from it come back unhandled, so the next resolver in a chain is
 * asked.
 */
package com.zalralix.expression.contexts;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.util.MiKey;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves the variables of a fixed map (copied at creation); other names are not handled.
 */
public final class McVariableResolver implements MiVariableResolver {

	/** Values by canonical variable name. */
	private final Map<String, McDataValue> bindings = new HashMap<>();

	/**
	 * Keys are canonicalised here as they are in resolveVariable, so lookups match by canonical
	 * form; when two keys share one, only the value put last survives.
	 */
	private McVariableResolver(final Map<MiKey, ? extends McDataValue> bindings) {
		for (final Map.Entry<MiKey, ? extends McDataValue> entry : bindings.entrySet()) {
			this.bindings.put(entry.getKey().asCanonical(), entry.getValue());
		}
	}

	public static MiVariableResolver create(final Map<MiKey, ? extends McDataValue> bindings) {
		return new McVariableResolver(bindings);
	}

	@Override
	public MiLookupResult resolveVariable(final MiKey variableIdentifier) {
		final String name = variableIdentifier.asCanonical();
		// containsKey rather than a null check on get, so a name bound to null is still handled,
		// just without a value.
		if (this.bindings.containsKey(name)) {
			return McLookupResult.value(this.bindings.get(name));
		}
		return McLookupResult.empty();
	}
}
