/*
 * Type-checks an expression tree as a visitor: each visit first types its children through
 * accept(this), then checks them with the rule helpers and rebuilds the node through the shared
 * factory with the derived type. Leaves come back unchanged, so types enter only from what
 * variables, literals and calls already carry and from a few builtin call names. The typer keeps
 * no state, so one shared instance serves every tree, and fits separately tells whether a finished
 * tree suits an expected data value class.
 */
package com.zalralix.expression.evaluation.typing;

import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataMapDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.api.data.type.McAmountDataType;
import com.zalralix.api.data.type.McBooleanDataType;
import com.zalralix.api.data.type.McDateDataType;
import com.zalralix.api.data.type.McIntegerDataType;
import com.zalralix.api.data.type.McRealDataType;
import com.zalralix.api.data.type.McStringDataType;
import com.zalralix.api.data.type.McTimeDataType;
import com.zalralix.api.data.type.MiDataType;
import com.zalralix.api.data.type.MiDataType.MeType;
import com.zalralix.expression.ast.McBinaryOperation;
import com.zalralix.expression.ast.McBooleanOperation;
import com.zalralix.expression.ast.McExpressionAstNode;
import com.zalralix.expression.ast.McExpressionAstNodeFactory;
import com.zalralix.expression.ast.McFunctionCall;
import com.zalralix.expression.ast.McInRange;
import com.zalralix.expression.ast.McLiteral;
import com.zalralix.expression.ast.McStringLiteral;
import com.zalralix.expression.ast.McUnaryOperation;
import com.zalralix.expression.ast.McVariable;
import com.zalralix.expression.ast.MeBinaryOperator;
import com.zalralix.expression.ast.MeUnaryOperator;
import com.zalralix.expression.ast.operations.MiExpressionAstVisitor;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Returns a copy of a tree with the type of every node set where it can be derived, and fails
 * (unchecked, {@link McError}) where known types do not fit: comparing unrelated types, LIKE on a
 * non-string, and/or/not on a non-boolean, arithmetic on non-numbers. Unknown types (untyped
 * variables and calls) are accepted everywhere. Integer, real and amount mix in comparisons and
 * arithmetic; + with a string operand is a string concatenation.
 */
public final class McExpressionTyper implements MiExpressionAstVisitor<McExpressionAstNode> {

	private static final McExpressionTyper EMPTY = new McExpressionTyper();
	private static final McExpressionAstNodeFactory FACTORY = McExpressionAstNodeFactory.getInstance();

	/**
	 * Maps a data value class to the type fits expects; any class without an entry makes fits
	 * answer true.
	 */
	private static final Map<Class<? extends McDataValue>, MeType> RESULT_TYPES = new HashMap<>();
	static {
		RESULT_TYPES.put(McBooleanDataValue.class, MeType.BOOLEAN);
		RESULT_TYPES.put(McIntegerDataValue.class, MeType.INTEGER);
		RESULT_TYPES.put(McRealDataValue.class, MeType.REAL);
		RESULT_TYPES.put(McAmountDataValue.class, MeType.AMOUNT);
		RESULT_TYPES.put(McStringDataValue.class, MeType.STRING);
		RESULT_TYPES.put(McDateDataValue.class, MeType.DATE);
		RESULT_TYPES.put(McTimeDataValue.class, MeType.TIME);
		RESULT_TYPES.put(McPopupDataValue.class, MeType.POPUP);
		RESULT_TYPES.put(McDataMapDataValue.class, MeType.DATA_MAP);
	}

	private McExpressionTyper() {
	}

	/** A typer that takes the variable types the tree carries. */
	public static McExpressionTyper empty() {
		return EMPTY;
	}

	@Override
	public McExpressionAstNode visitLiteral(final McLiteral literal) {
		// Leaves are returned unchanged, keeping whatever type they were built with.
		return literal;
	}

	@Override
	public McExpressionAstNode visitStringLiteral(final McStringLiteral stringLiteral) {
		return stringLiteral;
	}

	@Override
	public McExpressionAstNode visitVariable(final McVariable variable) {
		// A variable's type is whatever was attached when the node was built, possibly none.
		return variable;
	}

	@Override
	public McExpressionAstNode visitFunctionCall(final McFunctionCall functionCall) {
		final List<McExpressionAstNode> arguments = new ArrayList<>();
		for (final McExpressionAstNode argument : functionCall.getArguments()) {
			// Arguments are typed, and so checked, but never matched against the function's
			// parameters.
			arguments.add(argument.accept(this));
		}
		MiOpt<? extends MiDataType> type = functionCall.getType();
		// An explicit type on the call wins; only untyped calls consult the builtin names.
		if (type.isNone()) {
			type = builtinType(functionCall.getFunctionName().asString());
		}
		return FACTORY.functionCall(functionCall.getFunctionName(), arguments, type);
	}

	private static MiOpt<? extends MiDataType> builtinType(final String name) {
		// The names are compared ignoring case, so DATE(...) is typed as a date too; any other
		// name stays untyped.
		if ("date".equalsIgnoreCase(name)) {
			return McDateDataType.get().asPtr();
		}
		if ("time".equalsIgnoreCase(name)) {
			return McTimeDataType.get().asPtr();
		}
		if ("amount".equalsIgnoreCase(name)) {
			return McAmountDataType.get().asPtr();
		}
		return McOpt.none();
	}

	@Override
	public McExpressionAstNode visitBinaryOperation(final McBinaryOperation operation) {
		final McExpressionAstNode left = operation.getLeft().accept(this);
		final McExpressionAstNode right = operation.getRight().accept(this);
		final MeBinaryOperator operator = operation.getOperator();
		MiOpt<? extends MiDataType> type = operation.getType();
		// Checked before the relational branch, so LIKE always gets the string checks and a
		// boolean type.
		if (operator == MeBinaryOperator.LIKE) {
			checkType(left, MeType.STRING, operation);
			checkType(right, MeType.STRING, operation);
			type = McBooleanDataType.get().asPtr();
		} else if (operator.isRelational()) {
			// Every relational operator gives a boolean, whether or not its operand types are
			// known.
			checkComparable(left, right, operation);
			type = McBooleanDataType.get().asPtr();
		} else if (operator == MeBinaryOperator.ADD && (isType(left, MeType.STRING) || isType(right, MeType.STRING))) {
			type = McStringDataType.getUnlimited().asPtr();
		} else {
			checkNumeric(left, operation);
			checkNumeric(right, operation);
			// When either side is untyped, the node keeps the type it had, possibly none; integer
			// with real, for example, gives real.
			if (left.getType().isDefined() && right.getType().isDefined()) {
				type = numericResult(left.getType().get(), right.getType().get());
			}
		}
		return FACTORY.binaryOperation(operator, left, right, type);
	}

	@Override
	public McExpressionAstNode visitBooleanOperation(final McBooleanOperation operation) {
		final McExpressionAstNode left = operation.getLeft().accept(this);
		final McExpressionAstNode right = operation.getRight().accept(this);
		// Untyped operands pass, so an and over an untyped variable is accepted.
		checkType(left, MeType.BOOLEAN, operation);
		checkType(right, MeType.BOOLEAN, operation);
		return FACTORY.booleanOperation(operation.getOperator(), left, right);
	}

	@Override
	public McExpressionAstNode visitUnaryOperation(final McUnaryOperation operation) {
		final McExpressionAstNode operand = operation.getOperand().accept(this);
		if (operation.getOperator() == MeUnaryOperator.NOT) {
			checkType(operand, MeType.BOOLEAN, operation);
			// NOT is typed boolean even when its operand is untyped.
			return FACTORY.unaryOperation(MeUnaryOperator.NOT, operand, McBooleanDataType.get().asPtr());
		}
		checkNumeric(operand, operation);
		// Negation keeps the operand's type, so a negated amount is an amount; with an untyped
		// operand the node's own type is kept.
		return FACTORY.unaryOperation(MeUnaryOperator.NEGATE, operand, operand.getType().isDefined() ? operand.getType() : operation.getType());
	}

	@Override
	public McExpressionAstNode visitInRange(final McInRange inRange) {
		final McExpressionAstNode value = inRange.getValue().accept(this);
		final McExpressionAstNode from = inRange.getFrom().accept(this);
		final McExpressionAstNode to = inRange.getTo().accept(this);
		// from and to are each checked against value, never against each other.
		checkComparable(value, from, inRange);
		checkComparable(value, to, inRange);
		return FACTORY.inRange(value, from, to);
	}

	/**
	 * True when the tree's type fits the result class: its type is unknown, the class is
	 * McDataValue (any type), the types match, or an integer tree for a real result.
	 */
	public static boolean fits(final McExpressionAstNode tree, final Class<? extends McDataValue> resultClass) {
		// McDataValue itself and every other class without an entry give null here.
		final MeType expected = RESULT_TYPES.get(resultClass);
		if (expected == null || tree.getType().isNone()) {
			return true;
		}
		final MiDataType actual = tree.getType().get();
		// Example: an integer tree fits McRealDataValue, but a real tree does not fit
		// McIntegerDataValue.
		return actual.isType(expected) || (expected == MeType.REAL && actual.isType(MeType.INTEGER));
	}

	// ---- rules

	private static boolean isType(final McExpressionAstNode node, final MeType type) {
		return node.getType().isDefined() && node.getType().get().isType(type);
	}

	private static boolean isNumeric(final MiDataType type) {
		return type.isType(MeType.INTEGER) || type.isType(MeType.REAL) || type.isType(MeType.AMOUNT);
	}

	private static void checkType(final McExpressionAstNode node, final MeType expected, final McExpressionAstNode context) {
		// An unknown type always passes; only a known, different type fails.
		if (node.getType().isDefined() && !node.getType().get().isType(expected)) {
			throw typeError(node, "is " + node.getType().get() + ", expected " + expected, context);
		}
	}

	private static void checkNumeric(final McExpressionAstNode node, final McExpressionAstNode context) {
		if (node.getType().isDefined() && !isNumeric(node.getType().get())) {
			throw typeError(node, "is " + node.getType().get() + ", expected a number", context);
		}
	}

	private static void checkComparable(final McExpressionAstNode left, final McExpressionAstNode right, final McExpressionAstNode context) {
		// Either side untyped means no check, following the rule that unknown types are accepted
		// everywhere.
		if (left.getType().isNone() || right.getType().isNone()) {
			return;
		}
		final MiDataType leftType = left.getType().get();
		final MiDataType rightType = right.getType().get();
		// Any two numeric types are comparable, matching the decimal comparison in McOperations.
		if (isNumeric(leftType) && isNumeric(rightType)) {
			return;
		}
		// A popup also needs isSameKind with the other type, while other types need only equal
		// getType, so a date against a string fails.
		final boolean comparable = leftType.isType(MeType.POPUP) ? leftType.isSameKind(rightType) : leftType.getType() == rightType.getType();
		if (!comparable) {
			throw typeError(left, "of type " + leftType + " cannot be compared with " + right + " of type " + rightType, context);
		}
	}

	/** Amount if either is an amount, else real if either is a real, else integer. */
	private static MiOpt<? extends MiDataType> numericResult(final MiDataType left, final MiDataType right) {
		// The order of the tests sets the precedence: a real with an amount gives an amount.
		if (left.isType(MeType.AMOUNT) || right.isType(MeType.AMOUNT)) {
			return McAmountDataType.get().asPtr();
		}
		if (left.isType(MeType.REAL) || right.isType(MeType.REAL)) {
			return McRealDataType.get().asPtr();
		}
		return McIntegerDataType.get().asPtr();
	}

	private static McError typeError(final McExpressionAstNode node, final String problem, final McExpressionAstNode context) {
		// Built and returned rather than thrown, so each check throws it itself; the message names
		// the offending node and the whole node being checked.
		return McError.create("Type error: " + node + " " + problem + " in: " + context);
	}
}
