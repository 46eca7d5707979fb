/*
 * Create action node that adds, to the base action contract, a list of trigger keys returned by
 * getInitPostTriggers.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiList;

public interface MiCreateAction extends MiAstNode, MiBaseAction {

	public MiList<MiKey> getInitPostTriggers();

}
