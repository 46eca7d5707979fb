/*
 * Trigger assignment node pairing a field source key with an expression that gives a value of any
 * data type.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;

public interface MiTriggerAssignment extends MiAstNode {

	public MiKey getFieldSource();

	public MiExpression<McDataValue> getFieldValue();

}
