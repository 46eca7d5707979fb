/*
 * Node that points at another action through a key only.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.util.MiKey;

public interface MiActionReference extends MiAstNode {

	public MiKey getReferencedActionName();

}
