/*
 * Static helpers that wrap trees from the shared node factory into boolean McExpression instances
 * with no parameters and no default. and, or and not take the trees out of existing expressions
 * and place them as children of a new node; createExpressionFromKeyValueMap chains equality tests
 * in map order. TRUE, FALSE and valueAsExpression build literal expressions typed by the value's
 * runtime class, while the remaining helpers inspect the tree or delegate to evalOpt.
 */
package com.zalralix.expression;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.type.McBooleanDataType;
import com.zalralix.expression.ast.McExpressionAstNode;
import com.zalralix.expression.ast.McExpressionAstNodeFactory;
import com.zalralix.expression.ast.McLiteral;
import com.zalralix.expression.ast.MeBinaryOperator;
import com.zalralix.expression.ast.MeBooleanOperator;
import com.zalralix.expression.ast.MeUnaryOperator;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;

import java.util.Map;

/**
 * Building and inspecting expressions. The combinators only join trees; they do not simplify.
 */
public final class McExpressionUtil {

	/**
	 * Must stay above TRUE and FALSE: static fields initialise in text order and valueAsExpression
	 * reads FACTORY.
	 */
	private static final McExpressionAstNodeFactory FACTORY = McExpressionAstNodeFactory.getInstance();

	public static final MiExpression<McBooleanDataValue> TRUE = valueAsExpression(McBooleanDataValue.TRUE);
	public static final MiExpression<McBooleanDataValue> FALSE = valueAsExpression(McBooleanDataValue.FALSE);

	private McExpressionUtil() {}

	public static MiExpression<McBooleanDataValue> and(final MiExpression<McBooleanDataValue> left, final MiExpression<McBooleanDataValue> right) {
		return bool(FACTORY.booleanOperation(MeBooleanOperator.AND, left.getTree(), right.getTree()));
	}

	public static MiExpression<McBooleanDataValue> or(final MiExpression<McBooleanDataValue> left, final MiExpression<McBooleanDataValue> right) {
		return bool(FACTORY.booleanOperation(MeBooleanOperator.OR, left.getTree(), right.getTree()));
	}

	public static MiExpression<McBooleanDataValue> not(final MiExpression<McBooleanDataValue> expression) {
		// NOT is given the boolean result type here, whereas and and or get theirs from the
		// McBooleanOperation constructor.
		return bool(FACTORY.unaryOperation(MeUnaryOperator.NOT, expression.getTree(), McBooleanDataType.get().asPtr()));
	}

	/** The constant expression of the value, typed by the value's class. */
	@SuppressWarnings("unchecked")
	public static <T extends McDataValue> MiExpression<T> valueAsExpression(final T value) {
		// The result class is value.getClass(), the runtime class of the value rather than a
		// declared supertype; the cast to Class<T> is unchecked.
		return McExpression.create(FACTORY.literal(value), McTypeSafe.emptyList(), McOpt.none(), (Class<T>)value.getClass());
	}

	/** True when the expression is a literal. */
	public static boolean hasLiteralValue(final MiExpression<?> expression) {
		return expression.getTree() instanceof McLiteral;
	}

	/** The value, or none when evaluation fails. */
	public static <T extends McDataValue> MiOpt<T> evaluate(final MiExpression<T> expression, final MiEvaluationContext context) {
		return expression.evalOpt(context);
	}

	/**
	 * {@code k1 = v1 and k2 = v2 ...} in the map's order, each variable typed by its value; TRUE for
	 * an empty map.
	 */
	public static MiExpression<McBooleanDataValue> createExpressionFromKeyValueMap(final Map<MiKey, ? extends McDataValue> keyValues) {
		// Returns the shared TRUE instance rather than a new expression.
		if (keyValues.isEmpty()) {
			return TRUE;
		}
		// Built left-deep: for {a=1, b=2, c=3} the tree is ((a = 1) and (b = 2)) and (c = 3).
		McExpressionAstNode tree = null;
		for (final Map.Entry<MiKey, ? extends McDataValue> entry : keyValues.entrySet()) {
			// Each variable node carries its value's type and each equality carries the boolean
			// type, so these nodes get their types without a typer pass here.
			final McExpressionAstNode equal = FACTORY.binaryOperation(MeBinaryOperator.EQUAL,
					FACTORY.variable(entry.getKey(), McOpt.opt(entry.getValue().getType())), FACTORY.literal(entry.getValue()),
					McBooleanDataType.get().asPtr());
			tree = tree == null ? equal : FACTORY.booleanOperation(MeBooleanOperator.AND, tree, equal);
		}
		return bool(tree);
	}

	private static MiExpression<McBooleanDataValue> bool(final McExpressionAstNode tree) {
		// No parameters and no default, so evalOpt on these gives none when evaluation fails.
		return McExpression.create(tree, McTypeSafe.emptyList(), McOpt.none(), McBooleanDataValue.class);
	}
}
