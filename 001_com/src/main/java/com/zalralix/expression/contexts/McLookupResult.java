/*
 * Carries the outcome of one variable lookup as a handled flag plus an optional value, so a chain
 * of resolvers can tell "not mine, ask the next" apart from "mine, but without a value". Instances
 * come only from the three static factories.
 */
package com.zalralix.expression.contexts;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

/**
 * Immutable lookup result.
 */
public final class McLookupResult implements MiVariableResolver.MiLookupResult {

	/**
	 * One instance is returned by every empty() call; sharing works because neither field can
	 * change after construction.
	 */
	private static final MiVariableResolver.MiLookupResult EMPTY = new McLookupResult(false, null);

	private final boolean handled;
	private final McDataValue value;

	private McLookupResult(final boolean handled, final McDataValue value) {
		this.handled = handled;
		this.value = value;
	}

	/** Handled, with the value if defined. */
	public static MiVariableResolver.MiLookupResult value(final MiOpt<? extends McDataValue> value) {
		// A none option still gives a handled result, only with a null value, which getValue then
		// wraps.
		return new McLookupResult(true, value.isDefined() ? value.get() : null);
	}

	public static MiVariableResolver.MiLookupResult value(final McDataValue value) {
		return new McLookupResult(true, value);
	}

	/** Not handled: ask the next resolver. */
	public static MiVariableResolver.MiLookupResult empty() {
		return EMPTY;
	}

	@Override
	public boolean isHandled() {
		return this.handled;
	}

	@Override
	public MiOpt<McDataValue> getValue() {
		return McOpt.opt(this.value);
	}

	@Override
	public String toString() {
		return this.handled ? "McLookupResult[" + this.value + "]" : "McLookupResult[empty]";
	}
}
