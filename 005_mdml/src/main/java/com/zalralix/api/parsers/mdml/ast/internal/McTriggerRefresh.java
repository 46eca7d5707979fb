/*
 * Wraps a single XeRefreshType value, taken from the jaxb.mdml.structure package, in an AST node
 * of type TRIGGER_REFRESH. The value is returned unchanged through getRefreshType, and both
 * visitor methods dispatch to visitTriggerRefresh.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.parsers.mdml.ast.MiTriggerRefresh;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;

import jaxb.mdml.structure.XeRefreshType;

/**
 * This class encapsulates a Zalralix data model refresh action.
 */
public final class McTriggerRefresh extends McAstNode implements MiTriggerRefresh {

	private final XeRefreshType refreshType;

	/**
	 * Unlike the package-private constructors of the sibling nodes, this one is public, so code
	 * outside the package can create the node directly.
	 */
	public McTriggerRefresh(XeRefreshType refreshType) {
		super(MeAstNodeType.TRIGGER_REFRESH);
		this.refreshType = refreshType;
	}

	@Override
	public XeRefreshType getRefreshType() {
		return this.refreshType;
	}

	@Override
	public <T> T accept(MiAstVisitor<T> visitor) {
		return visitor.visitTriggerRefresh(this);
	}

	@Override
	public void acceptVoid(MiAstVoidVisitor visitor) {
		visitor.visitTriggerRefresh(this);
	}

}
