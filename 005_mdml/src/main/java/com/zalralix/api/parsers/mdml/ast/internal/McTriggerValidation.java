/*
 * Holds one validation of a trigger: a boolean condition fixed at construction, with its error
 * nodes kept in McAstNode's child list, which toString also prints. Both visitor kinds dispatch to
 * visitTriggerValidation.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.parsers.mdml.ast.MiTriggerValidation;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.expression.MiEvaluable;

/**
 * Validation of a trigger: the condition that must hold; its error nodes are children.
 */
final class McTriggerValidation extends McAstNode implements MiTriggerValidation {

	/**
	 * Never evaluated in this class; getCondition hands the same object to whoever walks the tree.
	 */
	private final MiEvaluable<McBooleanDataValue> condition;

	McTriggerValidation(final MiEvaluable<McBooleanDataValue> condition) {
		super(MeAstNodeType.TRIGGER_VALIDATION);
		this.condition = condition;
	}

	@Override
	public MiEvaluable<McBooleanDataValue> getCondition() {
		return this.condition;
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitTriggerValidation(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitTriggerValidation(this);
	}

	@Override
	public String toString() {
		return "McTriggerValidation [condition=" + this.condition + ", getChildren()=" + this.getChildren() + "]";
	}

}
