/*
 * Link action node with an optional URL attribute and an optional MiUrl node; each may be empty on
 * its own.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseAction;
import com.zalralix.api.parsers.mdml.ast.util.MiUrlAttribute;
import com.zalralix.util.MiOpt;

public interface MiLinkAction extends MiAstNode, MiBaseAction {

	public MiOpt<MiUrlAttribute> getUrl();

	public MiOpt<MiUrl> getUrlElement();

}
