/*
 * Node for a binary operator applied to two sub-trees, with an optional result type handed to the
 * base class. It reports its operands as a two-element child list, left then right, and dispatches
 * visitors to visitBinaryOperation. Equality and hashing look at operator and operands only.
 */
package com.zalralix.expression.ast;

import com.zalralix.api.data.type.MiDataType;
import com.zalralix.expression.ast.operations.MiExpressionAstVisitor;
import com.zalralix.expression.ast.operations.MiExpressionAstVoidVisitor;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

/**
 * {@code left op right} for a comparison, LIKE or arithmetic operator.
 */
public final class McBinaryOperation extends McExpressionAstNode {

	private static final long serialVersionUID = 1L;

	private final MeBinaryOperator operator;
	private final McExpressionAstNode left;
	private final McExpressionAstNode right;

	/**
	 * Package-private, so instances come from McExpressionAstNodeFactory, which passes none when
	 * the type is left open.
	 */
	McBinaryOperation(final MeBinaryOperator operator, final McExpressionAstNode left, final McExpressionAstNode right, final MiOpt<? extends MiDataType> type) {
		super(type);
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	public MeBinaryOperator getOperator() {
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
		// Builds a new fixed-size list on each call, left first to keep source order.
		return McTypeSafe.unmodifiableList(java.util.Arrays.asList(this.left, this.right));
	}

	@Override
	public <R> R accept(final MiExpressionAstVisitor<R> visitor) {
		return visitor.visitBinaryOperation(this);
	}

	@Override
	public void accept(final MiExpressionAstVoidVisitor visitor) {
		visitor.visitBinaryOperation(this);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof McBinaryOperation)) {
			return false;
		}
		final McBinaryOperation that = (McBinaryOperation)obj;
		// The type is left out, so trees that differ only in type annotation are equal.
		return this.operator == that.operator && this.left.equals(that.left) && this.right.equals(that.right);
	}

	@Override
	public int hashCode() {
		// Combines the parts in the order equals checks them: operator hash 5, left 2, right 3
		// gives (31*5+2)*31+3 = 4870; overflow wraps in int arithmetic.
		return (31 * this.operator.hashCode() + this.left.hashCode()) * 31 + this.right.hashCode();
	}
}
