/*
 * AST node that binds an action parameter name to the expression supplying its value; both are
 * fixed at construction, and the node has no children of its own.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.parsers.mdml.ast.MiActionArgument;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVisitor;
import com.zalralix.api.parsers.mdml.ast.util.MiAstVoidVisitor;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;

final class McActionArgument extends McAstNode implements MiActionArgument {

	private final MiKey parameterName;
	private final MiExpression<? extends McDataValue> value;

	McActionArgument(MiKey parameterName, MiExpression<? extends McDataValue> value) {
		super(MeAstNodeType.ACTION_ARGUMENT);
		this.parameterName = parameterName;
		this.value = value;
	}

	@Override
	public MiKey getParameterName() {
		return this.parameterName;
	}

	@Override
	public MiExpression<? extends McDataValue> getValue() {
		return this.value;
	}

	/**
	 * The returning visitor is sent to visitReportArgument, while the void visitor below goes to
	 * visitActionArgument. The two visitor kinds therefore reach differently named methods for the
	 * same node.
	 */
	@Override
	public <T> T accept(MiAstVisitor<T> visitor) {
		return visitor.visitReportArgument(this);
	}

	@Override
	public void acceptVoid(MiAstVoidVisitor visitor) {
		visitor.visitActionArgument(this);
	}
}
