/*
 * Walks an expression tree recursively by node class: evaluate reduces it to one data value,
 * partiallyEvaluate to a new tree built through the shared node factory. Both modes take variables
 * and functions from the context's combined resolvers and hand every operator to McOperations, so
 * operator rules and type errors are the same in both. A node class outside the dispatch fails
 * with McEvaluatorException.
 */
package com.zalralix.expression.evaluation;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.expression.McEvaluatorException;
import com.zalralix.expression.MiEvaluable;
import com.zalralix.expression.ast.McBinaryOperation;
import com.zalralix.expression.ast.McBooleanOperation;
import com.zalralix.expression.ast.McExpressionAstNode;
import com.zalralix.expression.ast.McExpressionAstNodeFactory;
import com.zalralix.expression.ast.McFunctionCall;
import com.zalralix.expression.ast.McInRange;
import com.zalralix.expression.ast.McLiteral;
import com.zalralix.expression.ast.McUnaryOperation;
import com.zalralix.expression.ast.McVariable;
import com.zalralix.expression.ast.MeBooleanOperator;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.expression.contexts.MiVariableResolver.MiLookupResult;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.ArrayList;
import java.util.List;

/**
 * Full and partial evaluation of expression trees.
 * <p>
 * Full evaluation resolves every variable and function through the context and fails with
 * {@link McEvaluatorException} when one is unresolved. and/or evaluate their right operand only
 * when needed.
 * <p>
 * Partial evaluation replaces resolved variables by literals, calls known functions whose
 * arguments became constants (a call that then fails stays a call), folds operators on constants,
 * and simplifies and/or with one constant operand (true and x = x, false and x = false, true or x =
 * true, false or x = x, on either side). Everything else stays symbolic.
 */
public final class McEvaluator {

	private static final McExpressionAstNodeFactory FACTORY = McExpressionAstNodeFactory.getInstance();

	private McEvaluator() {}

	/**
	 * Except for the right operand of and/or, every child is evaluated before its node's operator,
	 * left to right, and the first exception propagates unchanged.
	 */
	public static McDataValue evaluate(final McExpressionAstNode node, final MiEvaluationContext context) throws McEvaluatorException {
		if (node instanceof McLiteral) {
			return ((McLiteral)node).getValue();
		}
		if (node instanceof McVariable) {
			final MiOpt<McDataValue> value = lookup((McVariable)node, context);
			// lookup gives none both for a name no resolver handled and for one handled without a
			// value; both are errors in full evaluation.
			if (value.isNone()) {
				throw new McEvaluatorException("Unknown variable: " + ((McVariable)node).getVariableName().asString());
			}
			return value.get();
		}
		if (node instanceof McFunctionCall) {
			final McFunctionCall call = (McFunctionCall)node;
			// All arguments are evaluated before the function is resolved, so an argument error
			// surfaces before an unknown-function error.
			final MiList<McDataValue> arguments = McTypeSafe.createArrayList();
			for (final McExpressionAstNode argument : call.getArguments()) {
				arguments.add(evaluate(argument, context));
			}
			// The function receives the caller's context, so its body sees the same variables and
			// functions.
			return function(call, context).eval(context, arguments);
		}
		if (node instanceof McBooleanOperation) {
			final McBooleanOperation operation = (McBooleanOperation)node;
			// A non-boolean left operand throws from bool before the operator is even looked at.
			final boolean left = McOperations.bool(evaluate(operation.getLeft(), context));
			// Short-circuit: the right operand decides only when the left one does not.
			if (operation.getOperator() == MeBooleanOperator.AND ? !left : left) {
				// The result is rebuilt from left, so true or x gives true without evaluating x,
				// and false and x gives false.
				return McBooleanDataValue.create(left);
			}
			// Here the right operand alone decides, so true and x yields x, which bool requires to
			// be a boolean.
			return McBooleanDataValue.create(McOperations.bool(evaluate(operation.getRight(), context)));
		}
		if (node instanceof McBinaryOperation) {
			final McBinaryOperation operation = (McBinaryOperation)node;
			// Both operands are evaluated, left first, before McOperations checks whether their
			// kinds fit the operator.
			return McOperations.binary(operation.getOperator(), evaluate(operation.getLeft(), context), evaluate(operation.getRight(), context));
		}
		if (node instanceof McUnaryOperation) {
			final McUnaryOperation operation = (McUnaryOperation)node;
			return McOperations.unary(operation.getOperator(), evaluate(operation.getOperand(), context));
		}
		if (node instanceof McInRange) {
			final McInRange inRange = (McInRange)node;
			// All three parts are evaluated before the inclusive comparison is made.
			return McOperations.inRange(evaluate(inRange.getValue(), context), evaluate(inRange.getFrom(), context), evaluate(inRange.getTo(), context));
		}
		throw new McEvaluatorException("Unknown expression node: " + node.getClass().getName());
	}

	/**
	 * Never mutates the input: literals are returned as they are, and every other node is rebuilt
	 * from its partially evaluated children.
	 */
	public static McExpressionAstNode partiallyEvaluate(final McExpressionAstNode node, final MiEvaluationContext context) throws McEvaluatorException {
		if (node instanceof McLiteral) {
			return node;
		}
		if (node instanceof McVariable) {
			final MiOpt<McDataValue> value = lookup((McVariable)node, context);
			// A variable without a value stays the same node, so unresolved names survive into the
			// result tree.
			return value.isDefined() ? FACTORY.literal(value.get()) : node;
		}
		if (node instanceof McFunctionCall) {
			return partiallyEvaluateCall((McFunctionCall)node, context);
		}
		if (node instanceof McBooleanOperation) {
			return partiallyEvaluateBoolean((McBooleanOperation)node, context);
		}
		if (node instanceof McBinaryOperation) {
			final McBinaryOperation operation = (McBinaryOperation)node;
			final McExpressionAstNode left = partiallyEvaluate(operation.getLeft(), context);
			final McExpressionAstNode right = partiallyEvaluate(operation.getRight(), context);
			// Folding needs both sides constant; an operator error on two constants, such as
			// dividing by the integer 0, propagates as McEvaluatorException instead of leaving the
			// node symbolic.
			if (left instanceof McLiteral && right instanceof McLiteral) {
				return FACTORY.literal(McOperations.binary(operation.getOperator(), value(left), value(right)));
			}
			// The rebuilt node keeps the original node's type.
			return FACTORY.binaryOperation(operation.getOperator(), left, right, operation.getType());
		}
		if (node instanceof McUnaryOperation) {
			final McUnaryOperation operation = (McUnaryOperation)node;
			final McExpressionAstNode operand = partiallyEvaluate(operation.getOperand(), context);
			if (operand instanceof McLiteral) {
				// A constant operand is folded at once, with the same errors as full evaluation.
				return FACTORY.literal(McOperations.unary(operation.getOperator(), value(operand)));
			}
			return FACTORY.unaryOperation(operation.getOperator(), operand, operation.getType());
		}
		if (node instanceof McInRange) {
			final McInRange inRange = (McInRange)node;
			final McExpressionAstNode value = partiallyEvaluate(inRange.getValue(), context);
			final McExpressionAstNode from = partiallyEvaluate(inRange.getFrom(), context);
			final McExpressionAstNode to = partiallyEvaluate(inRange.getTo(), context);
			// Folds only when value and both bounds became literals; otherwise all three partially
			// evaluated parts are kept.
			if (value instanceof McLiteral && from instanceof McLiteral && to instanceof McLiteral) {
				return FACTORY.literal(McOperations.inRange(value(value), value(from), value(to)));
			}
			return FACTORY.inRange(value, from, to);
		}
		throw new McEvaluatorException("Unknown expression node: " + node.getClass().getName());
	}

	private static McExpressionAstNode partiallyEvaluateCall(final McFunctionCall call, final MiEvaluationContext context) throws McEvaluatorException {
		final List<McExpressionAstNode> arguments = new ArrayList<>();
		final MiList<McDataValue> values = McTypeSafe.createArrayList();
		for (final McExpressionAstNode argument : call.getArguments()) {
			final McExpressionAstNode evaluated = partiallyEvaluate(argument, context);
			arguments.add(evaluated);
			// values collects only the literal arguments, so its size equals that of arguments
			// exactly when every argument became a constant.
			if (evaluated instanceof McLiteral) {
				values.add(value(evaluated));
			}
		}
		final MiOpt<MiEvaluable<? extends McDataValue>> function = context.getFunctionResolver().resolveFunction(call.getFunctionName());
		// Example: f(1, x) with x unbound gives two arguments but one value, so f is not called
		// and the call is rebuilt as f(1, x).
		if (function.isDefined() && values.size() == arguments.size()) {
			try {
				// Only McEvaluatorException is caught below; any other exception from the function
				// body propagates.
				return FACTORY.literal(function.get().eval(context, values));
			} catch (final McEvaluatorException e) {
				// e.g. the body needs a variable the context does not have: keep the call
			}
		}
		// Unknown functions end here too, rebuilt with their partially evaluated arguments and the
		// original type.
		return FACTORY.functionCall(call.getFunctionName(), arguments, call.getType());
	}

	private static McExpressionAstNode partiallyEvaluateBoolean(final McBooleanOperation operation, final MiEvaluationContext context) throws McEvaluatorException {
		final boolean isAnd = operation.getOperator() == MeBooleanOperator.AND;
		final McExpressionAstNode left = partiallyEvaluate(operation.getLeft(), context);
		if (left instanceof McLiteral) {
			// and: false decides; or: true decides. Otherwise the result is the right operand.
			if (McOperations.bool(value(left)) != isAnd) {
				// The deciding constant is returned itself and the right operand is never
				// partially evaluated, so its unresolved names or errors do not matter.
				return left;
			}
			final McExpressionAstNode right = partiallyEvaluate(operation.getRight(), context);
			if (right instanceof McLiteral) {
				// The result is ignored: the call only makes a non-boolean constant on the right
				// throw, as full evaluation would.
				McOperations.bool(value(right));
			}
			// Example: true and y returns y as it came back, whether symbolic or constant.
			return right;
		}
		final McExpressionAstNode right = partiallyEvaluate(operation.getRight(), context);
		if (right instanceof McLiteral) {
			// Example: x and false gives false, x and true gives x, x or true gives true, x or
			// false gives x.
			return McOperations.bool(value(right)) != isAnd ? right : left;
		}
		// Both sides remain symbolic, so the operation is rebuilt around them.
		return FACTORY.booleanOperation(operation.getOperator(), left, right);
	}

	private static McDataValue value(final McExpressionAstNode literal) {
		// Callers check for McLiteral first; any other node would fail the cast.
		return ((McLiteral)literal).getValue();
	}

	private static MiOpt<McDataValue> lookup(final McVariable variable, final MiEvaluationContext context) {
		// Only getValue is read and isHandled is ignored, so an unhandled result and a handled one
		// without a value both give none.
		final MiLookupResult result = context.getVariableResolver().resolveVariable(variable.getVariableName());
		return result.getValue();
	}

	private static MiEvaluable<? extends McDataValue> function(final McFunctionCall call, final MiEvaluationContext context) throws McEvaluatorException {
		final MiOpt<MiEvaluable<? extends McDataValue>> function = context.getFunctionResolver().resolveFunction(call.getFunctionName());
		// Resolution goes through the combined function resolver, innermost layer first, and an
		// unknown name becomes McEvaluatorException.
		if (function.isNone()) {
			throw new McEvaluatorException("Unknown function: " + call.getFunctionName().asString());
		}
		return function.get();
	}
}
