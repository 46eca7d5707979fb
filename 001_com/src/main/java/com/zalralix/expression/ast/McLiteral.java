/*
 * Wraps one data value as a leaf node. Its type is taken from the value at construction, it has no
 * children, and equality and hashing delegate to the value, through equalsTS and hashCode.
 * McStringLiteral extends this class, so it passes the instanceof check in equals.
 */
package com.zalralix.expression.ast;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.expression.ast.operations.MiExpressionAstVisitor;
import com.zalralix.expression.ast.operations.MiExpressionAstVoidVisitor;
import com.zalralix.util.McOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

/**
 * A constant value. Its type is the value's type.
 */
public class McLiteral extends McExpressionAstNode {

	private static final long serialVersionUID = 1L;

	private final McDataValue value;

	McLiteral(final McDataValue value) {
		// The type comes from the value itself, unlike variables, calls and unary operations,
		// whose type is a constructor parameter.
		super(McOpt.opt(value.getType()));
		this.value = value;
	}

	public McDataValue getValue() {
		return this.value;
	}

	@Override
	public MiList<McExpressionAstNode> getChildren() {
		// A leaf, so traversing visitors stop here.
		return McTypeSafe.emptyList();
	}

	@Override
	public <R> R accept(final MiExpressionAstVisitor<R> visitor) {
		return visitor.visitLiteral(this);
	}

	@Override
	public void accept(final MiExpressionAstVoidVisitor visitor) {
		visitor.visitLiteral(this);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// String literals are McStringLiteral only, so McLiteral and McStringLiteral never hold the same value kind.
		if (!(obj instanceof McLiteral)) {
			return false;
		}
		return this.value.equalsTS(((McLiteral)obj).value);
	}

	@Override
	public int hashCode() {
		return this.value.hashCode();
	}
}
