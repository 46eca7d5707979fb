package com.zalralix.expression.analysis;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.expression.McEvaluatorException;
import com.zalralix.expression.MiExpression;
import com.zalralix.expression.ast.McFunctionCall;
import com.zalralix.expression.ast.McLiteral;
import com.zalralix.expression.ast.McVariable;
import com.zalralix.expression.ast.operations.McDefaultTraversingExpressionAstVoidVisitor;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

/**
 * Answers questions about an expression: the variables and functions it refers to and whether it
 * is a constant.
 */
public final class McExpressionAnalyzer<T extends McDataValue> {

	private final MiExpression<T> expression;

	public McExpressionAnalyzer(final MiExpression<T> expression) {
		this.expression = expression;
	}

	/** The names of all variables, in the order they first occur. */
	public MiSet<MiKey> getVariables() {
		final MiSet<MiKey> variables = McTypeSafe.createLinkedHashSet();
		this.expression.getTree().accept(new McDefaultTraversingExpressionAstVoidVisitor() {
			@Override
			public void visitVariable(final McVariable variable) {
				variables.add(variable.getVariableName());
			}
		});
		return variables;
	}

	/** The names of all called functions, in the order they first occur. */
	public MiSet<MiKey> getFunctions() {
		final MiSet<MiKey> functions = McTypeSafe.createLinkedHashSet();
		this.expression.getTree().accept(new McDefaultTraversingExpressionAstVoidVisitor() {
			@Override
			public void visitFunctionCall(final McFunctionCall functionCall) {
				functions.add(functionCall.getFunctionName());
				super.visitFunctionCall(functionCall);
			}
		});
		return functions;
	}

	/** True when the expression is a literal. */
	public boolean isConstant() {
		return this.expression.getTree() instanceof McLiteral;
	}

	/** True when the expression is the literal value. */
	public boolean isConstantValue(final McDataValue value) {
		return isConstant() && ((McLiteral)this.expression.getTree()).getValue().equalsTS(value);
	}

	/** An analyzer of the partially evaluated expression; evaluation errors are unchecked. */
	public McExpressionAnalyzer<T> partiallyEvaluateWithoutErrorHandling(final MiEvaluationContext context) {
		try {
			return new McExpressionAnalyzer<>(this.expression.partiallyEvaluate(context));
		} catch (final McEvaluatorException e) {
			throw McError.create("Partial evaluation failed: " + this.expression, e);
		}
	}
}
