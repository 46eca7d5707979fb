package com.zalralix.expression.contexts;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

/**
 * Looks up variables by name.
 */
public interface MiVariableResolver {

	/**
	 * {@link McLookupResult#empty()} when the name is not this resolver's, so the next resolver is
	 * asked; {@link McLookupResult#value(MiOpt)} otherwise, possibly with no value (known but
	 * unresolved).
	 */
	MiLookupResult resolveVariable(MiKey variableIdentifier);

	/** The outcome of a lookup. */
	interface MiLookupResult {

		/** False when the resolver does not know the name. */
		boolean isHandled();

		/** The value, if resolved. */
		MiOpt<McDataValue> getValue();
	}
}
