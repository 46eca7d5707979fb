/*
 * Pairs one operator with one operand node and an optional result type passed by the creator.
 * getChildren exposes the operand as a one-element list so generic traversals reach it. equals and
 * hashCode use only the operator and the operand, never the stored type.
 */
package com.zalralix.expression.ast;

import com.zalralix.api.data.type.MiDataType;
import com.zalralix.expression.ast.operations.MiExpressionAstVisitor;
import com.zalralix.expression.ast.operations.MiExpressionAstVoidVisitor;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

/**
 * {@code not operand} or {@code -operand}.
 */
public final class McUnaryOperation extends McExpressionAstNode {

	private static final long serialVersionUID = 1L;

	private final MeUnaryOperator operator;
	private final McExpressionAstNode operand;

	McUnaryOperation(final MeUnaryOperator operator, final McExpressionAstNode operand, final MiOpt<? extends MiDataType> type) {
		super(type);
		this.operator = operator;
		this.operand = operand;
	}

	public MeUnaryOperator getOperator() {
		return this.operator;
	}

	public McExpressionAstNode getOperand() {
		return this.operand;
	}

	@Override
	public MiList<McExpressionAstNode> getChildren() {
		// Always exactly one child, the operand.
		return McTypeSafe.unmodifiableList(java.util.Collections.singletonList(this.operand));
	}

	@Override
	public <R> R accept(final MiExpressionAstVisitor<R> visitor) {
		return visitor.visitUnaryOperation(this);
	}

	@Override
	public void accept(final MiExpressionAstVoidVisitor visitor) {
		visitor.visitUnaryOperation(this);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof McUnaryOperation)) {
			return false;
		}
		final McUnaryOperation that = (McUnaryOperation)obj;
		// Enum constants compare by identity, so == suffices; since the type takes no part, two
		// nodes differing only in type are equal.
		return this.operator == that.operator && this.operand.equals(that.operand);
	}

	@Override
	public int hashCode() {
		return 31 * this.operator.hashCode() + this.operand.hashCode();
	}
}
