package com.zalralix.expression.contexts;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.expression.MiEvaluable;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves functions from a fixed map. A name without a namespace belongs to the default
 * namespace {@value #DEFAULT_NAMESPACE}, so {@code f(1)} and {@code ws:f(1)} call the same function.
 */
public final class McFunctionResolver implements MiFunctionResolver {

	/** The namespace of functions named without one. */
	public static final String DEFAULT_NAMESPACE = "ws";
	private static final String NAMESPACE_SEPARATOR = ":";

	private static final MiFunctionResolver EMPTY = new McFunctionResolver(new HashMap<MiKey, MiEvaluable<? extends McDataValue>>());

	/** Functions by canonical qualified name. */
	private final Map<String, MiEvaluable<? extends McDataValue>> functions = new HashMap<>();

	private McFunctionResolver(final Map<MiKey, ? extends MiEvaluable<? extends McDataValue>> functions) {
		for (final Map.Entry<MiKey, ? extends MiEvaluable<? extends McDataValue>> entry : functions.entrySet()) {
			this.functions.put(qualify(entry.getKey()).asCanonical(), entry.getValue());
		}
	}

	/** The base name in the default namespace, e.g. {@code ws:hasNoRecords}. */
	public static MiKey qualifyWithDefaultNamespace(final String baseName) {
		return McKey.key(DEFAULT_NAMESPACE + NAMESPACE_SEPARATOR + baseName);
	}

	/** A resolver for the given functions; names without a namespace go to the default namespace. */
	public static MiFunctionResolver createWithDefaultNamespace(final Map<MiKey, ? extends MiEvaluable<? extends McDataValue>> functions) {
		return new McFunctionResolver(functions);
	}

	/** A resolver that knows no function. */
	public static MiFunctionResolver empty() {
		return EMPTY;
	}

	private static MiKey qualify(final MiKey name) {
		return name.asString().contains(NAMESPACE_SEPARATOR) ? name : qualifyWithDefaultNamespace(name.asString());
	}

	@Override
	public MiOpt<MiEvaluable<? extends McDataValue>> resolveFunction(final MiKey functionName) {
		return McOpt.opt(this.functions.get(qualify(functionName).asCanonical()));
	}
}
