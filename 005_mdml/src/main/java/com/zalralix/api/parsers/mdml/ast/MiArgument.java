/*
 * Named argument node: a key plus an expression that yields a string value, unlike
 * MiActionArgument, which allows any value.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;

public interface MiArgument extends MiAstNode {

	public MiKey getName();

	public MiExpression<McStringDataValue> getValue();

}
