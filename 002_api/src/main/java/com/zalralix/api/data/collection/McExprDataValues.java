/*
 * Expression-valued data values: each field maps to an expression, alongside a second map of
 * MiExprInfo declarations. Instances are made only through static factories. Copies built from
 * plain data values, maps or inspectors start with an empty declaration map. Copies from
 * parameters or expression inspectors go through the superclass's two-argument createCopy with
 * evFactory. getThis returns the instance itself, while createThis copies the given map into a new
 * writable instance.
 */
package com.zalralix.api.data.collection;

import com.zalralix.api.container.McExpressionValueMap;
import com.zalralix.api.container.McParameters;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

import java.io.Serializable;

/**
 * This collection is NOT thread safe
 */
public final class McExprDataValues extends McAbstractExprDataValues<McExprDataValues, MiExprDataValues> implements
		MiExprDataValues,
		Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed to the inherited createCopy helpers so they can build McExprDataValues without access
	 * to its private constructor.
	 */
	private static final MiFactory<McExprDataValues, MiExprDataValues> evFactory = new MiFactory<McExprDataValues, MiExprDataValues>() {
		@Override
		public McExprDataValues create(final McExpressionValueMap exprValueMap,
				final MiMap<MiKey, MiExprInfo> knownDeclarations) {
			return new McExprDataValues(exprValueMap, knownDeclarations);
		}
	};

	private McExprDataValues(final McExpressionValueMap expressionValues,
			final MiMap<MiKey, MiExprInfo> knownDeclarations) {
		super(expressionValues, knownDeclarations);
	}

	/**
	 * Gives a fresh, empty instance with its own expression map and declaration map; create,
	 * createThis and createInterface all end here.
	 */
	private static McExprDataValues construct() {
		return new McExprDataValues(McExpressionValueMap.create(), McTypeSafe.<MiKey, MiExprInfo> createHashMap());
	}

	public static MiExprDataValues create() {
		return construct();
	}

	/**
	 * @return A copy converted to MiParameters.
	 */
	@Override
	public MiParameters asParametersCopy() {
		return McParameters.createCopy(this);
	}

	public static MiExprDataValues createCopy(final MiParameters parameters) {
		return createCopy(evFactory, parameters);
	}

	@SuppressWarnings("unchecked")
	public static MiExprDataValues createCopy(final MiMap<MiKey, MiExpression<?>> expressionMap) {
		// The double cast through MiMap<?, ?> lets any expression map be treated as one of
		// data-value expressions. The unchecked cast does not check the element types at this
		// point. createCopy is called on the wrapped map before it is used.
		final McExpressionValueMap copy = McExpressionValueMap.create(
				(MiMap<MiKey, MiExpression<? extends McDataValue>>) (MiMap<?, ?>) expressionMap).createCopy();
		return new McExprDataValues(copy, McTypeSafe.<MiKey, MiExprInfo> createHashMap());
	}

	public static MiExprDataValues createCopy(
			final MiExprDataInspector values) {
		return createCopy(evFactory, values);
	}

	private static MiExprDataValues createCopy(final MiDataValueMap dataValueMap) {
		return new McExprDataValues(McExpressionValueMap.createCopy(dataValueMap), McTypeSafe.<MiKey, MiExprInfo> createHashMap());
	}

	public static MiExprDataValues createCopy(final MiDataValues dataValues) {
		return new McExprDataValues(McExpressionValueMap.createCopy(dataValues), McTypeSafe.<MiKey, MiExprInfo> createHashMap());
	}

	@Override
	protected McExprDataValues createThis() {
		return construct();
	}

	@Override
	protected MiExprDataValues createInterface() {
		return createThis();
	}

	public static MiExprDataValues createCopy(final MiValueInspector values) {
		// Fills a new empty instance field by field through setVal, in the order fieldNames yields
		// the fields.
		final MiExprDataValues copy = create();
		for(final MiKey fieldName : values.fieldNames()) {
			copy.setVal(fieldName, values.getVal(fieldName));
		}
		return copy;
	}

	@Override
	protected MiExprDataValues createThis(final MiDataValueMap dataValueMap) {
		return createCopy(dataValueMap);
	}

	/**
	 * Wraps an unmodifiable view of these values; createThis would copy them into a writable set.
	 */
	@Override
	public MiExprDataValues asUnmodifiable() {
		// The cast requires the backing map's asUnmodifiable to return an McExpressionValueMap;
		// any other type raises ClassCastException.
		return new McExprDataValues((McExpressionValueMap)getDataValueMap().asUnmodifiable(), McTypeSafe.<MiKey, MiExprInfo> createHashMap());
	}

	@Override
	protected MiExprDataValues getThis() {
		return this;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McExprDataValues:\n[");
		boolean first = true;
		// Writes one field per line as canonical key -> expression info, so two fields give "[a ->
		// x,\n b -> y]" after the header line, and no fields give "[]".
		for(final MiKey fieldName : fieldNames()) {
			if(!first) {
				sb.append(",\n ");
			} else {
				first = false;
			}
			sb.append(fieldName.asCanonical()).append(" -> ").append(getExprInfo(fieldName));
		}
		sb.append("]");
		return sb.toString();
	}

}
