package com.zalralix.api.data.collection;

import com.zalralix.api.container.MiParameters;
import com.zalralix.expression.contexts.MiEvaluationContext;

/**
 * {@link MiExprDataInspector} is a Map based data structure mapping keys to values,
 * whose expressions can be resolved against an {@link MiEvaluationContext}.
 *
 */

public interface MiExprDataInspector extends MiGenericExprDataInspector {

	// ===========================================
	// CONVERT
	// ===========================================

	/* solved one-way converter from expression field to const valued field: */
	MiParameters asParametersCopy();

	// ===========================================
	// RESOLVE
	// ===========================================

	/*
	 * Returns a copy with the expressions resolved in the specified context.
	 */

	MiExprDataInspector asResolvedCopy(MiEvaluationContext cx);

}
