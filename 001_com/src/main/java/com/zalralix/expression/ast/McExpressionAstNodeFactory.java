/*
 * Shared factory for expression tree nodes; the node constructors shown are package-private, so
 * code outside the package builds these nodes through it. Variables, binary operations, unary
 * operations and function calls each have one overload that leaves the type unset with
 * McOpt.none() and one that takes a type; literals, boolean operations and ranges have a single
 * form. literal routes string values to stringLiteral.
 */
package com.zalralix.expression.ast;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.type.MiDataType;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

/**
 * Creates expression tree nodes. The overloads taking a type pre-set the node's type; the others
 * leave it to the typer.
 */
public final class McExpressionAstNodeFactory {

	/**
	 * Must stay above TRUE, whose initialiser calls INSTANCE.literal; static fields initialise in
	 * text order, so reversing them would leave INSTANCE null there.
	 */
	public static final McExpressionAstNodeFactory INSTANCE = new McExpressionAstNodeFactory();

	/** The literal {@code true}. */
	public static final McLiteral TRUE = INSTANCE.literal(McBooleanDataValue.TRUE);

	/**
	 * The private constructor leaves INSTANCE as the only factory.
	 */
	private McExpressionAstNodeFactory() {}

	public static McExpressionAstNodeFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Leaves the variable's type unset, to be filled in later.
	 */
	public McVariable variable(final MiKey name) {
		return new McVariable(name, McOpt.none());
	}

	public McVariable variable(final MiKey name, final MiOpt<? extends MiDataType> type) {
		return new McVariable(name, type);
	}

	/** A literal; string values give an {@link McStringLiteral}. */
	public McLiteral literal(final McDataValue value) {
		// String values always become an McStringLiteral with no source text recorded; any other
		// value gets a plain McLiteral.
		if (value instanceof McStringDataValue) {
			return stringLiteral(McOpt.none(), (McStringDataValue)value);
		}
		return new McLiteral(value);
	}

	public McStringLiteral stringLiteral(final MiOpt<String> sourceText, final McStringDataValue value) {
		return new McStringLiteral(sourceText, value);
	}

	public McBinaryOperation binaryOperation(final MeBinaryOperator operator, final McExpressionAstNode left, final McExpressionAstNode right) {
		return new McBinaryOperation(operator, left, right, McOpt.none());
	}

	public McBinaryOperation binaryOperation(final MeBinaryOperator operator, final McExpressionAstNode left, final McExpressionAstNode right,
			final MiOpt<? extends MiDataType> resultType) {
		return new McBinaryOperation(operator, left, right, resultType);
	}

	public McBooleanOperation booleanOperation(final MeBooleanOperator operator, final McExpressionAstNode left, final McExpressionAstNode right) {
		return new McBooleanOperation(operator, left, right);
	}

	public McUnaryOperation unaryOperation(final MeUnaryOperator operator, final McExpressionAstNode operand) {
		return new McUnaryOperation(operator, operand, McOpt.none());
	}

	public McUnaryOperation unaryOperation(final MeUnaryOperator operator, final McExpressionAstNode operand, final MiOpt<? extends MiDataType> resultType) {
		return new McUnaryOperation(operator, operand, resultType);
	}

	/**
	 * Takes no type argument, unlike the comparison and unary nodes.
	 */
	public McInRange inRange(final McExpressionAstNode value, final McExpressionAstNode from, final McExpressionAstNode to) {
		return new McInRange(value, from, to);
	}

	/**
	 * Arguments come as any Iterable and are handed to McFunctionCall as given.
	 */
	public McFunctionCall functionCall(final MiKey name, final Iterable<? extends McExpressionAstNode> arguments) {
		return new McFunctionCall(name, arguments, McOpt.none());
	}

	public McFunctionCall functionCall(final MiKey name, final Iterable<? extends McExpressionAstNode> arguments, final MiOpt<? extends MiDataType> resultType) {
		return new McFunctionCall(name, arguments, resultType);
	}
}
