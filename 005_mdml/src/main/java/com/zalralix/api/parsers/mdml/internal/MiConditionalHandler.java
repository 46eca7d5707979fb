package com.zalralix.api.parsers.mdml.internal;

import com.zalralix.api.parsers.mdml.ast.MiConditional;
import com.zalralix.api.parsers.mdml.ast.MiConditionalBranch;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;

/**
 * Handler interface for setting up the parsing of a sub tree defined in jaxb.
 *
 * @param <T> result type. Must be a subtype of MiAstNode
 */
public interface MiConditionalHandler<T extends MiAstNode> extends MiGenericHandler<T> {

	/*
	 * Handlers
	 */

	public void conditional(final MiConditional conditional);

	/**
	 * Must follow conditional(...) for the same chain. Each branch must be ended before the next
	 * branch starts.
	 */
	public void startIf(final MiConditionalBranch ifBranch);

	public void endIf();

	public void startElseIf(final MiConditionalBranch elseIfBranch);

	public void endElseIf();

	public void startElse(final MiConditionalBranch elseBranch);

	public void endElse();
}
