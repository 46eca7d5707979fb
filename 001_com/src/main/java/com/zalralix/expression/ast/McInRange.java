/*
 * Holds the three operand nodes of a range test. Its type is always boolean, set in the
 * constructor whatever the operands are. getChildren lists value, from and to in that order, which
 * is the order traversing visitors descend. equals and hashCode combine the same three nodes
 * positionally, so swapping the two bounds gives an unequal node.
 */
package com.zalralix.expression.ast;

import com.zalralix.api.data.type.McBooleanDataType;
import com.zalralix.expression.ast.operations.MiExpressionAstVisitor;
import com.zalralix.expression.ast.operations.MiExpressionAstVoidVisitor;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

/**
 * {@code value in [from..to]}: true when from &lt;= value &lt;= to (both bounds inclusive).
 */
public final class McInRange extends McExpressionAstNode {

	private static final long serialVersionUID = 1L;

	private final McExpressionAstNode value;
	private final McExpressionAstNode from;
	private final McExpressionAstNode to;

	McInRange(final McExpressionAstNode value, final McExpressionAstNode from, final McExpressionAstNode to) {
		// The result type is fixed to boolean here rather than passed in, as it is for the other
		// operation nodes.
		super(McBooleanDataType.get().asPtr());
		this.value = value;
		this.from = from;
		this.to = to;
	}

	public McExpressionAstNode getValue() {
		return this.value;
	}

	public McExpressionAstNode getFrom() {
		return this.from;
	}

	public McExpressionAstNode getTo() {
		return this.to;
	}

	@Override
	public MiList<McExpressionAstNode> getChildren() {
		return McTypeSafe.unmodifiableList(java.util.Arrays.asList(this.value, this.from, this.to));
	}

	@Override
	public <R> R accept(final MiExpressionAstVisitor<R> visitor) {
		return visitor.visitInRange(this);
	}

	@Override
	public void accept(final MiExpressionAstVoidVisitor visitor) {
		visitor.visitInRange(this);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof McInRange)) {
			return false;
		}
		final McInRange that = (McInRange)obj;
		return this.value.equals(that.value) && this.from.equals(that.from) && this.to.equals(that.to);
	}

	@Override
	public int hashCode() {
		// Combines the three hashes as (31 times value plus from) times 31 plus to, so the order
		// of the parts matters, as it does in equals.
		return (31 * this.value.hashCode() + this.from.hashCode()) * 31 + this.to.hashCode();
	}
}
