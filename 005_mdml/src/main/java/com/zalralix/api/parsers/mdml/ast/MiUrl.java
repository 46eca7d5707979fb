/*
 * URL node pairing a name key with a URL attribute as its value.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiUrlAttribute;
import com.zalralix.util.MiKey;

public interface MiUrl extends MiAstNode {

	public MiKey getName();

	public MiUrlAttribute getValue();

}
