/*
 * Abstract base for visitors that return a result. Each node kind's method falls back to
 * visitDefault, so a subclass must supply visitDefault and may override any single case.
 * Overriding visitLiteral also changes how string literals are handled, unless visitStringLiteral
 * is overridden as well.
 */
package com.zalralix.expression.ast.operations;

import com.zalralix.expression.ast.McBinaryOperation;
import com.zalralix.expression.ast.McBooleanOperation;
import com.zalralix.expression.ast.McExpressionAstNode;
import com.zalralix.expression.ast.McFunctionCall;
import com.zalralix.expression.ast.McInRange;
import com.zalralix.expression.ast.McLiteral;
import com.zalralix.expression.ast.McStringLiteral;
import com.zalralix.expression.ast.McUnaryOperation;
import com.zalralix.expression.ast.McVariable;

/**
 * Every visit method delegates to {@link #visitDefault}; subclasses override the cases they
 * handle. A string literal goes through visitLiteral first.
 */
public abstract class McDefaultExpressionAstVisitor<R> implements MiExpressionAstVisitor<R> {

	/**
	 * Gives the result for any node whose case is not overridden; whether children are visited is
	 * left to the subclass.
	 */
	public abstract R visitDefault(McExpressionAstNode node);

	@Override
	public R visitLiteral(final McLiteral literal) {
		return visitDefault(literal);
	}

	@Override
	public R visitStringLiteral(final McStringLiteral stringLiteral) {
		// Routing through visitLiteral rather than visitDefault lets one override cover both
		// literal kinds.
		return visitLiteral(stringLiteral);
	}

	@Override
	public R visitVariable(final McVariable variable) {
		return visitDefault(variable);
	}

	@Override
	public R visitFunctionCall(final McFunctionCall functionCall) {
		return visitDefault(functionCall);
	}

	@Override
	public R visitBinaryOperation(final McBinaryOperation binaryOperation) {
		return visitDefault(binaryOperation);
	}

	@Override
	public R visitBooleanOperation(final McBooleanOperation booleanOperation) {
		return visitDefault(booleanOperation);
	}

	@Override
	public R visitUnaryOperation(final McUnaryOperation unaryOperation) {
		return visitDefault(unaryOperation);
	}

	@Override
	public R visitInRange(final McInRange inRange) {
		return visitDefault(inRange);
	}
}
