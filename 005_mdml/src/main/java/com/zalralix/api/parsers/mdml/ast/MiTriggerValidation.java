/*
 * Trigger validation node holding only a boolean condition as an MiEvaluable, like MiTrigger but
 * without a name.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.expression.MiEvaluable;

public interface MiTriggerValidation extends MiAstNode {

	public MiEvaluable<McBooleanDataValue> getCondition();

}
