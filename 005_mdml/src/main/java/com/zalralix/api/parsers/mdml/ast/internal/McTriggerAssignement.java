/*
 * Stores one assignment inside a trigger: a field key and the expression whose value goes to it.
 * Both are fixed at construction and returned unchanged. It defines no equals or hashCode, so
 * equality comes from McAstNode.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.parsers.mdml.ast.MiTriggerAssignment;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;

/**
 * Assignment of a trigger: the target field and the value expression given to it.
 */
final class McTriggerAssignement extends McAstNode implements MiTriggerAssignment {

	private final MiKey target;
	private final MiExpression<McDataValue> value;

	McTriggerAssignement(final MiKey target, final MiExpression<McDataValue> value) {
		super(MeAstNodeType.TRIGGER_ASSIGNMENT);
		this.target = target;
		this.value = value;
	}

	@Override
	public MiKey getFieldSource() {
		// Returns the key passed as target to the constructor.
		return this.target;
	}

	@Override
	public MiExpression<McDataValue> getFieldValue() {
		// Returns the value expression unevaluated; nothing in this class evaluates it.
		return this.value;
	}

	/**
	 * Typed visitors name the hook visitTriggerAssign, void visitors visitTriggerAssignment.
	 */
	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitTriggerAssign(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitTriggerAssignment(this);
	}

	@Override
	public String toString() {
		return "McTriggerAssignement [target=" + this.target + ", value=" + this.value + "]";
	}

}
