/*
 * Branch node whose only accessor is a boolean condition attribute; MiOverride extends it to carry
 * a replacement node.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;

public interface MiConditionalBranch extends MiAstNode {

	public MiExpressionAttribute<McBooleanDataValue> getCondition();

}
