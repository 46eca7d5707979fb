/*
 * Pairs an optional cached value with a boolean-returning resolve step that takes an evaluation
 * context.
 */
package com.zalralix.api.parsers.mdml.ast.util;

import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.MiOpt;

public interface MiDataDependentProperty<T> {

	MiOpt<T> cache();

	boolean resolve(MiEvaluationContext context);

}
