/*
 * Action group node that declares nothing beyond the two interfaces it combines.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseActionGroup;

public interface MiActionGroup extends MiAstNode, MiBaseActionGroup {

}
