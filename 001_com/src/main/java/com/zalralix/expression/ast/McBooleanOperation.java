/*
 * Node joining two sub-trees with and or or; its type is set to boolean in the constructor instead
 * of being passed in. Children are left then right, visitors go to visitBooleanOperation, and
 * equality ignores the type as in the other nodes.
 */
package com.zalralix.expression.ast;

import com.zalralix.api.data.type.McBooleanDataType;
import com.zalralix.expression.ast.operations.MiExpressionAstVisitor;
import com.zalralix.expression.ast.operations.MiExpressionAstVoidVisitor;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

/**
 * {@code left and right} or {@code left or right}; always of boolean type.
 */
public final class McBooleanOperation extends McExpressionAstNode {

	private static final long serialVersionUID = 1L;

	private final MeBooleanOperator operator;
	private final McExpressionAstNode left;
	private final McExpressionAstNode right;

	McBooleanOperation(final MeBooleanOperator operator, final McExpressionAstNode left, final McExpressionAstNode right) {
		// No type parameter, unlike McBinaryOperation: every instance carries the boolean type.
		super(McBooleanDataType.get().asPtr());
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	public MeBooleanOperator getOperator() {
		return this.operator;
	}

	public McExpressionAstNode getLeft() {
		return this.left;
	}

	public McExpressionAstNode getRight() {
		return this.right;
	}

	@Override
	public MiList<McExpressionAstNode> getChildren() {
		// Same two-element, left-first list shape as McBinaryOperation, rebuilt on each call.
		return McTypeSafe.unmodifiableList(java.util.Arrays.asList(this.left, this.right));
	}

	@Override
	public <R> R accept(final MiExpressionAstVisitor<R> visitor) {
		return visitor.visitBooleanOperation(this);
	}

	@Override
	public void accept(final MiExpressionAstVoidVisitor visitor) {
		visitor.visitBooleanOperation(this);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof McBooleanOperation)) {
			return false;
		}
		final McBooleanOperation that = (McBooleanOperation)obj;
		// Operator enums are compared by identity and operands through their own structural
		// equals, so equal trees of any depth compare equal.
		return this.operator == that.operator && this.left.equals(that.left) && this.right.equals(that.right);
	}

	@Override
	public int hashCode() {
		// Same mixing as McBinaryOperation; a hash match with a binary node is still told apart by
		// the instanceof check in equals.
		return (31 * this.operator.hashCode() + this.left.hashCode()) * 31 + this.right.hashCode();
	}
}
