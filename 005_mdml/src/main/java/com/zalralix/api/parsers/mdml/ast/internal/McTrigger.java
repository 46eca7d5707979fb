/*
 * Carries a trigger's key and its boolean condition, both fixed at construction. The body nodes
 * sit in the child list that McAstNode keeps, which toString also prints. Both visitor kinds
 * dispatch to visitTrigger.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.parsers.mdml.ast.MiTrigger;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.expression.MiEvaluable;
import com.zalralix.util.MiKey;

/**
 * Root of a trigger: its name and the condition under which it runs. The assignments, validations
 * and refreshes are its children, in document order.
 */
final class McTrigger extends McAstNode implements MiTrigger {

	private final MiKey name;
	/**
	 * Kept as an MiEvaluable that this node never evaluates; getTriggerCondition hands the same
	 * object to whoever walks the tree.
	 */
	private final MiEvaluable<McBooleanDataValue> condition;

	McTrigger(final MiKey name, final MiEvaluable<McBooleanDataValue> condition) {
		super(MeAstNodeType.TRIGGER);
		this.name = name;
		this.condition = condition;
	}

	@Override
	public MiKey getTriggerName() {
		return this.name;
	}

	@Override
	public MiEvaluable<McBooleanDataValue> getTriggerCondition() {
		return this.condition;
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitTrigger(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitTrigger(this);
	}

	@Override
	public int hashCode() {
		// Only the name is mixed into the hash, matching equals below, which also ignores the
		// condition.
		return 31 * super.hashCode() + (this.name == null ? 0 : this.name.hashCode());
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		final McTrigger other = (McTrigger) obj;
		// Two triggers with the same name but different conditions compare equal here, as far as
		// the superclass comparison allows.
		return this.name == null ? other.name == null : this.name.equals(other.name);
	}

	@Override
	public String toString() {
		return "McTrigger [name=" + this.name + ", condition=" + this.condition + ", getChildren()=" + this.getChildren() + "]";
	}

}
