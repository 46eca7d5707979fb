/*
 * Match node pairing a field key with an expression attribute that may yield any data value.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.util.MiKey;

public interface MiMatch extends MiAstNode {

	public MiKey getField();

	public MiExpressionAttribute<McDataValue> getValue();

}
