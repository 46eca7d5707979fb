/*
 * Holds the title and tooltip expressions of a standard-actions block, both optional in the
 * grammar, as an immutable AST node of type STANDARD_ACTIONS. It exposes them through plain
 * getters and dispatches to visitStandardActions on either kind of visitor.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.expression.title.MiTitleExpression;
import com.zalralix.api.parsers.mdml.ast.MiStandardActions;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;

// MStandardActions: [ m_title ] [ m_tooltip ] .
final class McStandardActions extends McAstNode implements MiStandardActions {

	private final MiTitleExpression titleExpression;
	private final MiTitleExpression tooltipExpression;

	/**
	 * Both expressions are stored unchecked, so if the builder passes null for an omitted part,
	 * the matching getter returns null.
	 */
	McStandardActions(MiTitleExpression titleExpression, MiTitleExpression tooltipExpression) {
		super(MeAstNodeType.STANDARD_ACTIONS);
		this.titleExpression = titleExpression;
		this.tooltipExpression = tooltipExpression;
	}

	// MiStandardActions

	@Override
	public MiTitleExpression getTitleExpression() {
		return this.titleExpression;
	}

	@Override
	public MiTitleExpression getTooltipExpression() {
		return this.tooltipExpression;
	}

	// MiAst

	@Override
	public void acceptVoid(MiAstVoidVisitor visitor) {
		visitor.visitStandardActions(this);
	}

	@Override
	public <T> T accept(MiAstVisitor<T> visitor) {
		return visitor.visitStandardActions(this);
	}

	// Object

	@Override
	public String toString() {
		// Only the node type is printed; the title and tooltip expressions are left out of the
		// output.
		final StringBuilder sb = new StringBuilder();
		sb.append("McStandardActions [getNodeType()=").append(this.getNodeType());
		sb.append("]");
		return sb.toString();
	}

}
