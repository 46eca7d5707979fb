/*
 * The same eight-case dispatch as the result visitor, for walks that act by side effect.
 * McDefaultTraversingExpressionAstVoidVisitor implements every case so that it descends into the
 * children.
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
 * Like {@link MiExpressionAstVisitor}, without a result.
 */
public interface MiExpressionAstVoidVisitor {

	void visitLiteral(McLiteral literal);

	/**
	 * A string literal's accept calls this method, not visitLiteral, so an implementation that
	 * treats all literals alike must forward it.
	 */
	void visitStringLiteral(McStringLiteral stringLiteral);

	void visitVariable(McVariable variable);

	void visitFunctionCall(McFunctionCall functionCall);

	void visitBinaryOperation(McBinaryOperation binaryOperation);

	void visitBooleanOperation(McBooleanOperation booleanOperation);

	void visitUnaryOperation(McUnaryOperation unaryOperation);

	void visitInRange(McInRange inRange);
}
