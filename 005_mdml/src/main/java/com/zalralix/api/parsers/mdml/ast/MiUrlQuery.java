/*
 * URL query node pairing a field key with a placeholder expression attribute as its value.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiPlaceHolderExpressionAttribute;
import com.zalralix.util.MiKey;

public interface MiUrlQuery extends MiAstNode {

	public MiKey getField();

	public MiPlaceHolderExpressionAttribute getValue();

}
