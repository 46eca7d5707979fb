package com.zalralix.api.parsers.mdml.internal;

import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.util.MiOpt;

import jaxb.mdml.structure.XiVisitable;

/**
 * Minimal interface for creating a generic jaxb handler for a mdml AST tree and process it
 *
 * @param <INPUT>   JAXB input type (a mdml jaxb element)
 * @param <OUTPUT>  result of any handler operation
 * @param <HANDLER> processor handlers must be type compliant with MiGenericHandler
 * @see McGenericTreeProcessor
 */
public interface MiGenericTreeProcessor<
		INPUT extends XiVisitable,
		OUTPUT extends MiAstNode,
		HANDLER extends MiGenericHandler<OUTPUT>
> {

	/**
	 * Visits the input when it is defined and returns the handler's result. A none input visits
	 * nothing.
	 */
	public MiOpt<OUTPUT> process(final MiOpt<INPUT> jaxbTreeNode, final HANDLER jaxbHandler);
}
