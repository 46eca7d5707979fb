/*
 * Double dispatch over the tree: a node's accept picks the method for its own class, so callers
 * get a typed result without instanceof chains. An implementation must handle all eight node
 * kinds; McDefaultExpressionAstVisitor supplies a fallback for each.
 */
package com.zalralix.expression.ast.operations;

import com.zalralix.expression.ast.McBinaryOperation;
import com.zalralix.expression.ast.McBooleanOperation;
import com.zalralix.expression.ast.McFunctionCall;
import com.zalralix.expression.ast.McInRange;
import com.zalralix.expression.ast.McLiteral;
import com.zalralix.expression.ast.McStringLiteral;
import com.zalralix.expression.ast.McUnaryOperation;
import com.zalralix.expression.ast.McVariable;

/**
 * One method per node kind; a node's accept calls the matching method and returns its result.
 */
public interface MiExpressionAstVisitor<R> {

	R visitLiteral(McLiteral literal);

	/**
	 * McStringLiteral's accept calls this method instead of visitLiteral.
	 */
	R visitStringLiteral(McStringLiteral stringLiteral);

	R visitVariable(McVariable variable);

	R visitFunctionCall(McFunctionCall functionCall);

	R visitBinaryOperation(McBinaryOperation binaryOperation);

	R visitBooleanOperation(McBooleanOperation booleanOperation);

	R visitUnaryOperation(McUnaryOperation unaryOperation);

	R visitInRange(McInRange inRange);
}
