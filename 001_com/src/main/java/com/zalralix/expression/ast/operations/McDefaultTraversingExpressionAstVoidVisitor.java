/*
 * Walks a tree depth-first, without returning anything. Each case calls visitDefault, which calls
 * accept on each child in getChildren order, and accept calls back into the matching case. A
 * subclass that overrides a case without calling super or visitDefault stops the descent below
 * that node.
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
 * Visits the whole tree in source order: every visit method delegates to {@link #visitDefault},
 * which visits the node's children. Subclasses override single cases and call super to keep
 * descending.
 */
public class McDefaultTraversingExpressionAstVoidVisitor implements MiExpressionAstVoidVisitor {

	public void visitDefault(final McExpressionAstNode node) {
		// Literals and variables return empty child lists, so the recursion ends there; the
		// recursion grows as deep as the tree.
		for (final McExpressionAstNode child : node.getChildren()) {
			child.accept(this);
		}
	}

	@Override
	public void visitLiteral(final McLiteral literal) {
		visitDefault(literal);
	}

	@Override
	public void visitStringLiteral(final McStringLiteral stringLiteral) {
		// Same routing as in the result visitor: a string literal reaches visitLiteral, so one
		// override sees both literal kinds.
		visitLiteral(stringLiteral);
	}

	@Override
	public void visitVariable(final McVariable variable) {
		visitDefault(variable);
	}

	@Override
	public void visitFunctionCall(final McFunctionCall functionCall) {
		visitDefault(functionCall);
	}

	@Override
	public void visitBinaryOperation(final McBinaryOperation binaryOperation) {
		visitDefault(binaryOperation);
	}

	@Override
	public void visitBooleanOperation(final McBooleanOperation booleanOperation) {
		visitDefault(booleanOperation);
	}

	@Override
	public void visitUnaryOperation(final McUnaryOperation unaryOperation) {
		visitDefault(unaryOperation);
	}

	@Override
	public void visitInRange(final McInRange inRange) {
		visitDefault(inRange);
	}
}
