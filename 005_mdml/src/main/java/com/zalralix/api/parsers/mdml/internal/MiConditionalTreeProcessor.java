package com.zalralix.api.parsers.mdml.internal;

import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;

import jaxb.mdml.structure.XiVisitable;

/**
 * Minimal interface for creating a generic jaxb handler for a mdml AST tree and process it
 *
 * @param <INPUT>   JAXB input type (a mdml jaxb element)
 * @param <OUTPUT>  result of any handler operation
 * @param <HANDLER> processor handlers must be type compliant with MiConditionalHandler
 * @see McGenericTreeProcessor
 */
public interface MiConditionalTreeProcessor<
		INPUT extends XiVisitable,
		OUTPUT extends MiAstNode,
		HANDLER extends MiConditionalHandler<OUTPUT>
> extends MiGenericTreeProcessor<INPUT, OUTPUT, HANDLER> {

}
