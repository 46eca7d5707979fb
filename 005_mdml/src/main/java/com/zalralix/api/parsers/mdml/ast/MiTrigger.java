/*
 * Trigger node: a name key and a boolean condition held as an MiEvaluable instead of an expression
 * attribute.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.expression.MiEvaluable;
import com.zalralix.util.MiKey;

public interface MiTrigger extends MiAstNode {

	public MiKey getTriggerName();

	public MiEvaluable<McBooleanDataValue> getTriggerCondition();

}
