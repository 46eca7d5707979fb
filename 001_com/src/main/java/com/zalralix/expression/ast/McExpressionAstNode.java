package com.zalralix.expression.ast;

import com.zalralix.api.data.type.MiDataType;
import com.zalralix.expression.ast.operations.MiExpressionAstVisitor;
import com.zalralix.expression.ast.operations.MiExpressionAstVoidVisitor;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;

import java.io.Serializable;

/**
 * Immutable node of an expression tree. Nodes are created through {@link McExpressionAstNodeFactory}.
 * Equality is structural and ignores the type annotations; toString and asString give source text
 * that parses again to an equal tree.
 */
public abstract class McExpressionAstNode implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The type set by the factory or the typer; null when unknown. */
	private final MiDataType type;

	McExpressionAstNode(final MiOpt<? extends MiDataType> type) {
		this.type = type.isDefined() ? type.get() : null;
	}

	/** The type of the value this node yields, if known. */
	public MiOpt<? extends MiDataType> getType() {
		return McOpt.opt(this.type);
	}

	/** The direct sub-nodes in source order. */
	public abstract MiList<McExpressionAstNode> getChildren();

	public abstract <R> R accept(MiExpressionAstVisitor<R> visitor);

	public abstract void accept(MiExpressionAstVoidVisitor visitor);

	/** The source text of this tree. */
	public String asString() {
		return McExpressionAstPrinter.print(this);
	}

	@Override
	public String toString() {
		return asString();
	}

	@Override
	public abstract boolean equals(Object obj);

	@Override
	public abstract int hashCode();
}
