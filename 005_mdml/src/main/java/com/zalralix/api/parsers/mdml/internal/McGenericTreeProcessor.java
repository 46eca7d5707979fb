/*
 * Drives one JAXB visitor pass. process stores the handler and lets the optional input node accept
 * this visitor, so subclass visit methods emit handler events. It then returns whatever result the
 * handler assembled.
 */
package com.zalralix.api.parsers.mdml.internal;

import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;

import jaxb.mdml.structure.XVisitorImpl;
import jaxb.mdml.structure.XiVisitable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class McGenericTreeProcessor<
		INPUT extends XiVisitable,
		OUTPUT extends MiAstNode,
		HANDLER extends MiGenericHandler<OUTPUT>
> extends XVisitorImpl
		implements MiGenericTreeProcessor<INPUT, OUTPUT, HANDLER> {

	private final static Logger logger = LoggerFactory.getLogger(McGenericTreeProcessor.class);

	/* State */

	private HANDLER handler;

	/* Instance */

	@Override
	public final MiOpt<OUTPUT> process(final MiOpt<INPUT> jaxbTreeNode, final HANDLER jaxbHandler) {
		if (logger.isDebugEnabled()) {
			logger.debug("Processing jaxbTreeNode {}", jaxbTreeNode.getClass());
		}
		McAssert.assertNotNull(jaxbHandler, "Cannot process specification without a handler");
		// Kept in a field because visit methods reach the handler only through getHandler; each
		// process call replaces it.
		this.handler = jaxbHandler;
		// With an absent input nothing is visited, and the handler's current result is returned
		// unchanged.
		if (jaxbTreeNode.isDefined()) {
			jaxbTreeNode.get().acceptVoid(this);
		}
		return this.handler.getResult();
	}

	protected final HANDLER getHandler() {
		// Assertions
		McAssert.assertNotNull(this.handler, "Cannot process specification without a handler");
		// Implementation
		return this.handler;
	}

}
