package com.zalralix.expression.contexts;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.expression.MiEvaluable;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

/**
 * Looks up functions by (possibly namespaced) name.
 */
public interface MiFunctionResolver {

	/** The function, or none when this resolver does not know the name. */
	MiOpt<MiEvaluable<? extends McDataValue>> resolveFunction(MiKey functionName);
}
