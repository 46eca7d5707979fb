/*
 * Revert action node; it declares nothing beyond MiAstNode and MiBaseAction.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;

public interface MiRevertAction extends MiAstNode, MiBaseAction {

}
