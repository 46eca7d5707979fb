/*
 * Keeps three values fixed at construction and returns them unchanged through its getters. The
 * node type is LINK_RESTRICTION, and visitRestriction is the hook for both visitor kinds. It
 * overrides neither equals nor hashCode, so both come from McAstNode.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.parsers.mdml.ast.MiRestriction;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.text.internal.MiTemplate;
import com.zalralix.util.typesafe.MiList;

/**
 * Restriction of a link path item: a template with its argument expressions, and a boolean
 * expression attribute.
 */
final class McRestriction extends McAstNode implements MiRestriction {

	private final MiTemplate template;
	/**
	 * The argument expressions that go with the template, held in argument order. This is the same
	 * list object the caller passed, so later changes to that list show through
	 * getRestrictionArguments.
	 */
	private final MiList<MiExpression<McDataValue>> arguments;
	/**
	 * An attribute wrapper rather than a bare expression, typed to yield a boolean.
	 */
	private final MiExpressionAttribute<McBooleanDataValue> expression;

	McRestriction(final MiTemplate template, final MiList<MiExpression<McDataValue>> arguments,
			final MiExpressionAttribute<McBooleanDataValue> expression) {
		super(MeAstNodeType.LINK_RESTRICTION);
		this.template = template;
		this.arguments = arguments;
		this.expression = expression;
	}

	@Override
	public MiTemplate getRestrictionTemplate() {
		return this.template;
	}

	@Override
	public MiList<MiExpression<McDataValue>> getRestrictionArguments() {
		return this.arguments;
	}

	@Override
	public MiExpressionAttribute<McBooleanDataValue> getRestrictionExpression() {
		return this.expression;
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitRestriction(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitRestriction(this);
	}

	@Override
	public String toString() {
		return "McRestriction [template=" + this.template + ", arguments=" + this.arguments + ", expression=" + this.expression + "]";
	}

}
