/*
 * AST node for a named browser widget argument: an MiKey name and an unevaluated string expression
 * as the value. Both accept forms dispatch to visitArgument. It does not override equals or
 * hashCode, so equality is the McAstNode one over class, node type and children.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.parsers.mdml.ast.MiArgument;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;

/**
 * Named argument of a browser widget; the value is a string expression.
 */
final class McArgument extends McAstNode implements MiArgument {

	private final MiKey name;
	/**
	 * Held as an expression; it is not evaluated to a McStringDataValue inside this node.
	 */
	private final MiExpression<McStringDataValue> value;

	McArgument(final MiKey name, final MiExpression<McStringDataValue> value) {
		super(MeAstNodeType.ARGUMENT);
		this.name = name;
		this.value = value;
	}

	@Override
	public MiKey getName() {
		return this.name;
	}

	@Override
	public MiExpression<McStringDataValue> getValue() {
		return this.value;
	}

	@Override
	public <T> T accept(final MiAstVisitor<T> visitor) {
		return visitor.visitArgument(this);
	}

	@Override
	public void acceptVoid(final MiAstVoidVisitor visitor) {
		visitor.visitArgument(this);
	}

	@Override
	public String toString() {
		return "McArgument [name=" + this.name + ", value=" + this.value + "]";
	}

}
