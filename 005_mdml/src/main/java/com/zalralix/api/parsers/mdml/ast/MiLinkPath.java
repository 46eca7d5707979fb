/*
 * Declares the read-only contract for a link-path AST node, exposing a workspace key and its
 * title, a template string, and a typed list of argument expressions yielding McDataValue results.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;
import com.zalralix.util.typesafe.MiList;

public interface MiLinkPath extends MiAstNode {
	public MiKey getWorkspace();

	public MiText getWorkspaceTitle();

	public String getTemplate();

	public MiList<MiExpression<McDataValue>> getArguments();
}
