package com.zalralix.api.parsers.mdml.internal;

import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.util.MiOpt;

/**
 * Minimal handler interface for setting up the parsing of a sub tree defined in jaxb.
 *
 * @param <T> result type. Must be a subtype of MiAstNode
 */
public interface MiGenericHandler<T extends MiAstNode> {

	/*
	 * Lifecycle hooks
	 */

	MiOpt<T> getResult();
}
