/*
 * Holds a named call and its argument nodes in order, with an optional type passed by the creator.
 * The constructor copies the arguments into its own list once, so the passed iterable is not kept.
 * getArguments hands that list out through McTypeSafe.unmodifiableList, and getChildren reuses it.
 * Equality and hashing combine the canonical name with the argument list, so two calls match when
 * their names agree canonically and their arguments are equal pairwise in order.
 */
package com.zalralix.expression.ast;

import com.zalralix.api.data.type.MiDataType;
import com.zalralix.expression.ast.operations.MiExpressionAstVisitor;
import com.zalralix.expression.ast.operations.MiExpressionAstVoidVisitor;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.ArrayList;

/**
 * A call {@code name(arg, ...)}; the name may carry a namespace, e.g. {@code mwsl:Card(1)}. Names
 * compare case-insensitively.
 */
public final class McFunctionCall extends McExpressionAstNode {

	private static final long serialVersionUID = 1L;

	private final MiKey functionName;
	private final ArrayList<McExpressionAstNode> arguments;

	McFunctionCall(final MiKey functionName, final Iterable<? extends McExpressionAstNode> arguments, final MiOpt<? extends MiDataType> type) {
		super(type);
		this.functionName = functionName;
		this.arguments = new ArrayList<>();
		// An empty iterable gives a call with no arguments, which the printer writes as name().
		for (final McExpressionAstNode argument : arguments) {
			this.arguments.add(argument);
		}
	}

	public MiKey getFunctionName() {
		return this.functionName;
	}

	public MiList<McExpressionAstNode> getArguments() {
		return McTypeSafe.unmodifiableList(this.arguments);
	}

	@Override
	public MiList<McExpressionAstNode> getChildren() {
		return getArguments();
	}

	@Override
	public <R> R accept(final MiExpressionAstVisitor<R> visitor) {
		return visitor.visitFunctionCall(this);
	}

	@Override
	public void accept(final MiExpressionAstVoidVisitor visitor) {
		visitor.visitFunctionCall(this);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof McFunctionCall)) {
			return false;
		}
		final McFunctionCall that = (McFunctionCall)obj;
		return this.functionName.asCanonical().equals(that.functionName.asCanonical()) && this.arguments.equals(that.arguments);
	}

	@Override
	public int hashCode() {
		// Hashes the same canonical name that equals compares, so calls differing only in how the
		// name is written land in the same bucket.
		return 31 * this.functionName.asCanonical().hashCode() + this.arguments.hashCode();
	}
}
