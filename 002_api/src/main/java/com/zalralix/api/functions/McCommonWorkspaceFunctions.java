/*
 * Holds the names of two expression functions, each as a bare string and as a key qualified with
 * the default namespace by McFunctionResolver, so callers can use either form.
 */
package com.zalralix.api.functions;

import com.zalralix.expression.contexts.McFunctionResolver;
import com.zalralix.util.MiKey;

public final class McCommonWorkspaceFunctions {

	private McCommonWorkspaceFunctions() {}

	public static final String BASE_HAS_NO_RECORDS_FUNCTION_NAME = "hasNoRecords";
	public static final MiKey HAS_NO_RECORDS_FUNCTION_NAME = McFunctionResolver.qualifyWithDefaultNamespace(BASE_HAS_NO_RECORDS_FUNCTION_NAME);

	public static final String BASE_HAS_NO_SEED_FUNCTION_NAME = "hasNoSeed";
	public static final MiKey HAS_NO_SEED_FUNCTION_NAME = McFunctionResolver.qualifyWithDefaultNamespace(BASE_HAS_NO_SEED_FUNCTION_NAME);

}
