/*
 * Declares an optional title expression that can report whether it is literal, take literal text
 * appended, and be evaluated to text with or without a context.
 */
package com.zalralix.api.expression.title;

import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;

public interface MiTitleExpression extends MiOpt<MiExpression<McStringDataValue>> {

  boolean hasLiteralValue();

  MiTitleExpression concatenate(final MiText literal);

  MiText evaluate();

  MiText evaluate(MiEvaluationContext evaluationContext);

}
