/*
 * Read-only argument for an action: a parameter key paired with an expression that may yield any
 * data value type.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;

public interface MiActionArgument extends MiAstNode {

	public MiKey getParameterName();

	public MiExpression<? extends McDataValue> getValue();

}
