/*
 * Wraps a typed expression tree with positional parameter names, an optional default value and the
 * expected result class. Evaluation hands the tree and a context to McEvaluator and then narrows
 * the untyped result through asResult, which casts it, widens an integer to a real, or fails.
 * Calling with arguments first binds each argument to the parameter at the same position through a
 * variable resolver passed to context.bindVariables, then takes the plain evaluation path. Partial
 * evaluation builds a new instance around the reduced tree and keeps the other three parts.
 */
package com.zalralix.expression;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.expression.ast.McExpressionAstNode;
import com.zalralix.expression.contexts.McVariableResolver;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.expression.evaluation.McEvaluator;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The default expression: a tree evaluated by {@link McEvaluator}. An integer result of a real
 * expression is converted to a real; any other result that is not a T fails evaluation.
 */
public final class McExpression<T extends McDataValue> implements MiExpression<T> {

	private static final long serialVersionUID = 1L;

	private final McExpressionAstNode tree;
	/**
	 * Own list, filled from the given iterable in the constructor, so its order matches argument
	 * positions and later changes to the caller's collection do not reach it.
	 */
	private final ArrayList<MiKey> parameters;
	/**
	 * Held as null when no default was given; getDefaultValue wraps it back into an MiOpt.
	 */
	private final T defaultValue;
	private final Class<T> resultClass;

	private McExpression(final McExpressionAstNode tree, final Iterable<MiKey> parameters, final MiOpt<T> defaultValue, final Class<T> resultClass) {
		this.tree = tree;
		this.parameters = new ArrayList<>();
		for (final MiKey parameter : parameters) {
			this.parameters.add(parameter);
		}
		this.defaultValue = defaultValue.getElse(null);
		this.resultClass = resultClass;
	}

	public static <T extends McDataValue> MiExpression<T> create(final McExpressionAstNode tree, final MiList<MiKey> parameters, final MiOpt<T> defaultValue,
			final Class<T> resultClass) {
		return new McExpression<>(tree, parameters, defaultValue, resultClass);
	}

	@Override
	public McExpressionAstNode getTree() {
		return this.tree;
	}

	@Override
	public MiOpt<T> getDefaultValue() {
		return McOpt.opt(this.defaultValue);
	}

	@Override
	public T eval(final MiEvaluationContext context) throws McEvaluatorException {
		return asResult(McEvaluator.evaluate(this.tree, context));
	}

	@Override
	public T eval(final MiEvaluationContext context, final MiList<McDataValue> arguments) throws McEvaluatorException {
		// Arity is checked before binding: with parameters [a, b] and one argument the call fails
		// instead of leaving b unbound.
		if (arguments.size() != this.parameters.size()) {
			throw new McEvaluatorException("Expected " + this.parameters.size() + " arguments but got " + arguments.size() + " for: " + this.tree);
		}
		// LinkedHashMap keeps the parameter order; if a name appears twice among the parameters,
		// put lets the later argument replace the earlier one.
		final Map<MiKey, McDataValue> bindings = new LinkedHashMap<>();
		for (int i = 0; i < this.parameters.size(); i++) {
			bindings.put(this.parameters.get(i), arguments.get(i));
		}
		// Goes through the single-context eval, so the result passes the same asResult conversion.
		return eval(context.bindVariables(McVariableResolver.create(bindings)));
	}

	/** The value, or none when evaluation fails; the default value is not used here. */
	@Override
	public MiOpt<T> evalOpt(final MiEvaluationContext context) {
		// Only McEvaluatorException becomes none; any other exception thrown during evaluation
		// still propagates.
		try {
			return McOpt.opt(eval(context));
		} catch (final McEvaluatorException e) {
			return McOpt.none();
		}
	}

	@Override
	public MiExpression<T> partiallyEvaluate(final MiEvaluationContext context) throws McEvaluatorException {
		// getDefaultValue rewraps the stored value, so a missing default stays missing, and the
		// constructor copies the parameter list again.
		return new McExpression<>(McEvaluator.partiallyEvaluate(this.tree, context), this.parameters, getDefaultValue(), this.resultClass);
	}

	/**
	 * Example: result class McRealDataValue and an integer value 3 gives a real from
	 * BigDecimal.valueOf(3); a string value for a boolean expression throws, naming both types.
	 */
	private T asResult(final McDataValue value) throws McEvaluatorException {
		if (this.resultClass.isInstance(value)) {
			return this.resultClass.cast(value);
		}
		// Identity comparison, so the widening applies only when the result class is exactly
		// McRealDataValue; McDataValue already accepts an integer through isInstance.
		if (this.resultClass == McRealDataValue.class && value instanceof McIntegerDataValue) {
			return this.resultClass.cast(McRealDataValue.create(BigDecimal.valueOf(((McIntegerDataValue)value).intValue())));
		}
		throw new McEvaluatorException("Expression '" + this.tree + "' gives " + value.getType() + ", expected " + this.resultClass.getSimpleName());
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof McExpression)) {
			return false;
		}
		final McExpression<?> that = (McExpression<?>)obj;
		// defaultValue may be null, hence Objects.equals; the class objects are compared by
		// identity.
		return this.tree.equals(that.tree) && this.parameters.equals(that.parameters) && Objects.equals(this.defaultValue, that.defaultValue)
				&& this.resultClass == that.resultClass;
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares.
		return Objects.hash(this.tree, this.parameters, this.defaultValue, this.resultClass);
	}

	/** The source text of the tree. */
	@Override
	public String toString() {
		return this.tree.toString();
	}
}
