package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.parsers.mdml.ast.MiConditionalBranch;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.expression.McExpressionUtil;

/**
 * One branch (if, else-if or else) of a conditional; its children are the nodes it guards. An else
 * branch has the TRUE condition, so McConditional.resolve picks it when no earlier branch holds.
 */
final class McConditionalBranch extends McAstNode implements MiConditionalBranch {

	private final MiExpressionAttribute<McBooleanDataValue> condition;

	McConditionalBranch(final MiExpressionAttribute<McBooleanDataValue> condition) {
		super(MeAstNodeType.CONDITIONAL_BRANCH);
		this.condition = condition;
	}

	/**
	 * The else branch.
	 */
	McConditionalBranch() {
		this(McExpressionAttribute.create(McExpressionUtil.TRUE));
	}

	@Override
	public MiExpressionAttribute<McBooleanDataValue> getCondition() {
		return this.condition;
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitConditionalBranch(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitConditionalBranch(this);
	}

	@Override
	public String toString() {
		return "McConditionalBranch [condition=" + this.condition + ", getChildren()=" + this.getChildren() + "]";
	}

}
