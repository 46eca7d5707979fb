/*
 * Leaf node naming a variable through a key, with an optional type given by its creator. Equality
 * and hashing use only the key's canonical form, so the type is ignored and names match when their
 * canonical forms match. The printer writes the name back through asString, as it was given.
 */
package com.zalralix.expression.ast;

import com.zalralix.api.data.type.MiDataType;
import com.zalralix.expression.ast.operations.MiExpressionAstVisitor;
import com.zalralix.expression.ast.operations.MiExpressionAstVoidVisitor;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

/**
 * A reference to a variable, e.g. {@code amount}, {@code ns:field}, {@code popup.value} or
 * {@code a->b.c}. Names compare case-insensitively.
 */
public final class McVariable extends McExpressionAstNode {

	private static final long serialVersionUID = 1L;

	private final MiKey variableName;

	McVariable(final MiKey variableName, final MiOpt<? extends MiDataType> type) {
		super(type);
		this.variableName = variableName;
	}

	public MiKey getVariableName() {
		return this.variableName;
	}

	@Override
	public MiList<McExpressionAstNode> getChildren() {
		// A leaf, like a literal, so traversals stop here.
		return McTypeSafe.emptyList();
	}

	@Override
	public <R> R accept(final MiExpressionAstVisitor<R> visitor) {
		return visitor.visitVariable(this);
	}

	@Override
	public void accept(final MiExpressionAstVoidVisitor visitor) {
		visitor.visitVariable(this);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof McVariable)) {
			return false;
		}
		return this.variableName.asCanonical().equals(((McVariable)obj).variableName.asCanonical());
	}

	@Override
	public int hashCode() {
		// Hashes the same canonical string that equals compares, keeping the two consistent.
		return this.variableName.asCanonical().hashCode();
	}
}
