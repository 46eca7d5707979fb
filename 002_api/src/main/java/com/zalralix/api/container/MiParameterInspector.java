/*
 * Inspects parameters by producing copies: all values as expression data, only the values of one
 * namespace given as a string or key, or a copy produced against an evaluation context.
 */
package com.zalralix.api.container;

import com.zalralix.api.data.collection.MiExprDataValues;
import com.zalralix.api.data.collection.MiGenericExprDataInspector;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.MiKey;

public interface MiParameterInspector extends MiGenericExprDataInspector {
	MiExprDataValues asExprDataValuesCopy();

	MiParameters asParametersByNamespaceCopy(String nameSpace);

	MiParameters asParametersByNamespaceCopy(MiKey nameSpace);

	MiParameters asResolvedCopy(MiEvaluationContext context);
}
