/*
 * Conditional branch that carries a replacement node of type T.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;

public interface MiOverride<T extends MiAstNode> extends MiConditionalBranch {

	public T getOverride();

}
