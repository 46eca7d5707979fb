package com.zalralix.expression;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;

/**
 * Something that evaluates to a T in a context. It is also the shape of a function: a body with
 * named parameters, called through {@link #eval(MiEvaluationContext, MiList)}.
 */
public interface MiEvaluable<T extends McDataValue> {

	T eval(MiEvaluationContext context) throws McEvaluatorException;

	/** Evaluates with the arguments bound positionally to the parameters. */
	T eval(MiEvaluationContext context, MiList<McDataValue> arguments) throws McEvaluatorException;

	/** The value, or none when evaluation fails. */
	MiOpt<T> evalOpt(MiEvaluationContext context);

	/** The value callers fall back to when evaluation fails, if one was given. */
	MiOpt<T> getDefaultValue();
}
