/*
 * Browser widget view node whose only data is a source key.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.util.MiKey;

public interface MiBrowserWidgetView extends MiAstNode {

	public MiKey getSource();

}
