/*
 * Enum of the built-in functions, each implementing apply on argument values that are already
 * evaluated. all builds a fresh map from each constant's name key to the constant, which
 * McEvaluationContext passes to McFunctionResolver for its outermost context. A call goes through
 * eval with arguments, which checks the count against the declared parameters before calling
 * apply, so apply and intArgument can index the arguments without bounds checks. Evaluating
 * without arguments always fails, and evalOpt and getDefaultValue report no value.
 */
package com.zalralix.expression.contexts;

import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.expression.McEvaluatorException;
import com.zalralix.expression.MiEvaluable;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * The functions of the outermost context: the literal constructors date(year, month, day),
 * time(hours, minutes, seconds) and amount(number), for arguments that are not constants.
 */
enum McBuiltinFunction implements MiEvaluable<McDataValue> {

	DATE("date", "year", "month", "day") {
		@Override
		McDataValue apply(final MiList<McDataValue> arguments) throws McEvaluatorException {
			// Each of the three parts must be an integer value; the count was already checked by
			// eval.
			return McDateDataValue.create(intArgument(arguments, 0), intArgument(arguments, 1), intArgument(arguments, 2));
		}
	},
	TIME("time", "hours", "minutes", "seconds") {
		@Override
		McDataValue apply(final MiList<McDataValue> arguments) throws McEvaluatorException {
			return McTimeDataValue.create(intArgument(arguments, 0), intArgument(arguments, 1), intArgument(arguments, 2));
		}
	},
	AMOUNT("amount", "value") {
		@Override
		McDataValue apply(final MiList<McDataValue> arguments) throws McEvaluatorException {
			final McDataValue value = arguments.get(0);
			if (value instanceof McIntegerDataValue) {
				// An integer 7 becomes the amount 7 through BigDecimal.valueOf, with scale 0.
				return McAmountDataValue.create(BigDecimal.valueOf(((McIntegerDataValue)value).intValue()));
			}
			if (value instanceof McRealDataValue) {
				return McAmountDataValue.create(((McRealDataValue)value).decimalValue());
			}
			if (value instanceof McAmountDataValue) {
				// An amount passes through unchanged, so amount(amount(5)) gives the same value as
				// amount(5).
				return value;
			}
			throw new McEvaluatorException("amount() expects a number, got " + value);
		}
	};

	private final String name;
	/**
	 * Only the array's length is read, as the exact argument count that eval demands.
	 */
	private final String[] parameters;

	private McBuiltinFunction(final String name, final String... parameters) {
		this.name = name;
		this.parameters = parameters;
	}

	abstract McDataValue apply(MiList<McDataValue> arguments) throws McEvaluatorException;

	/** All built-in functions by name. */
	static Map<MiKey, MiEvaluable<? extends McDataValue>> all() {
		final Map<MiKey, MiEvaluable<? extends McDataValue>> functions = new HashMap<>();
		for (final McBuiltinFunction function : values()) {
			// The key is the plain name, such as date, without a namespace; the resolver later
			// files it under the default namespace.
			functions.put(McKey.key(function.name), function);
		}
		return functions;
	}

	private static int intArgument(final MiList<McDataValue> arguments, final int index) throws McEvaluatorException {
		final McDataValue value = arguments.get(index);
		if (value instanceof McIntegerDataValue) {
			return ((McIntegerDataValue)value).intValue();
		}
		// A real such as 3.0 is rejected here rather than truncated.
		throw new McEvaluatorException("Integer argument expected, got " + value);
	}

	@Override
	public McDataValue eval(final MiEvaluationContext context) throws McEvaluatorException {
		// Every built-in takes at least one argument, so evaluating one without an argument list
		// always fails.
		throw new McEvaluatorException("Function " + this.name + " needs " + this.parameters.length + " arguments");
	}

	@Override
	public McDataValue eval(final MiEvaluationContext context, final MiList<McDataValue> arguments) throws McEvaluatorException {
		// time(1, 2) passes 2 arguments against 3 parameters and fails here, before apply runs.
		if (arguments.size() != this.parameters.length) {
			throw new McEvaluatorException("Function " + this.name + " needs " + this.parameters.length + " arguments, got " + arguments.size());
		}
		return apply(arguments);
	}

	@Override
	public MiOpt<McDataValue> evalOpt(final MiEvaluationContext context) {
		// Reports no value where eval without arguments would throw.
		return McOpt.none();
	}

	@Override
	public MiOpt<McDataValue> getDefaultValue() {
		return McOpt.none();
	}
}
