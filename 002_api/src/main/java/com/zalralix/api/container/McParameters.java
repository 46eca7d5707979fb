/*
 * Holds a set of named parameter expressions, plus a map of known declarations, on top of the
 * shared expression data-value base class. The base class calls back into createThis,
 * createInterface and getThis to build and return this concrete type, and its copy helper uses
 * parFactory for the same purpose. The static createCopy overloads shown here pass an empty
 * declarations map. The namespace copies build a fresh, modifiable set that holds only the fields
 * under one namespace key, with that namespace removed. asUnmodifiable wraps the current values in
 * a read-only view.
 */
package com.zalralix.api.container;

import com.zalralix.api.data.collection.McAbstractExprDataValues;
import com.zalralix.api.data.collection.McExprDataValues;
import com.zalralix.api.data.collection.MiDataValueMap;
import com.zalralix.api.data.collection.MiDataValues;
import com.zalralix.api.data.collection.MiExprDataValues;
import com.zalralix.api.data.collection.MiExprInfo;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.McKey;
import com.zalralix.util.McNamespace;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

public final class McParameters extends McAbstractExprDataValues<McParameters, MiParameters> implements MiParameters {
	private static final long serialVersionUID = 1L; // keep this class serializable
	/**
	 * Shared empty, read-only instance for callers that need no parameters.
	 */
	public static final MiParameters EMPTY = construct().asUnmodifiable();

	/**
	 * Factory handed to the base class's createCopy helper, so that copies of MiParameters or
	 * MiExprDataValues come back as McParameters instead of the base type.
	 */
	private static final McAbstractExprDataValues.MiFactory<McParameters, MiParameters> parFactory = new McAbstractExprDataValues.MiFactory<McParameters, MiParameters>() {
		@Override
		public McParameters create(final McExpressionValueMap exprValueMap, final MiMap<MiKey, MiExprInfo> knownDeclarations) {
			return new McParameters(exprValueMap, knownDeclarations);
		}
	};

	private McParameters(final McExpressionValueMap expressionValues, final MiMap<MiKey, MiExprInfo> knownDeclarations) {
		super(expressionValues, knownDeclarations);
	}

	/**
	 * Each instance built here gets its own empty expression map and its own empty declarations
	 * map, so these instances share no state.
	 */
	private static McParameters construct() {
		return new McParameters(McExpressionValueMap.create(), McTypeSafe.<MiKey, MiExprInfo>createHashMap());
	}

	public static MiParameters create() {
		return construct();
	}

	public static MiParameters parameters() {
		return create();
	}

	@Override
	protected McParameters createThis() {
		return construct();
	}

	@Override
	protected MiParameters createInterface() {
		return createThis();
	}

	/**
	 * The double cast through the raw MiMap only widens the wildcard type of the entries. The
	 * expressions are wrapped, the wrapper's createCopy result is stored, and known declarations
	 * start empty.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static MiParameters createCopy(final MiMap<MiKey, MiExpression<?>> expressionMap) {
		final McExpressionValueMap copy = McExpressionValueMap.create(
				(MiMap<MiKey, MiExpression<? extends McDataValue>>) (MiMap) expressionMap).createCopy();
		return new McParameters(copy, McTypeSafe.<MiKey, MiExprInfo>createHashMap());
	}

	private static McParameters createCopy(final MiDataValueMap dataValueMap) {
		return new McParameters(McExpressionValueMap.createCopy(dataValueMap), McTypeSafe.<MiKey, MiExprInfo>createHashMap());
	}

	public static MiParameters createCopy(final MiDataValues dataValues) {
		return new McParameters(McExpressionValueMap.createCopy(dataValues), McTypeSafe.<MiKey, MiExprInfo>createHashMap());
	}

	public static MiParameters createCopy(final MiParameters parameters) {
		return createCopy(McParameters.parFactory, parameters);
	}

	public static MiParameters createCopy(final MiExprDataValues exprDataValues) {
		return createCopy(McParameters.parFactory, exprDataValues);
	}

	/**
	 * Base-class hook for building a result from a plain data-value map. It goes through the
	 * private createCopy, so the result carries no known declarations.
	 */
	@Override
	protected McParameters createThis(final MiDataValueMap dataValueMap) {
		return McParameters.createCopy(dataValueMap);
	}

	@Override
	protected McParameters getThis() {
		return this;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("Parameter-").append(super.toString()).toString();
	}

	@Override
	@Deprecated
	public boolean equals(final Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public MiExprDataValues asExprDataValuesCopy() {
		return McExprDataValues.createCopy(this);
	}

	@Override
	public MiParameters asParametersByNamespaceCopy(final String namespace) {
		return createParametersFromNamespacedFields(McKey.key(namespace));
	}

	@Override
	public MiParameters asParametersByNamespaceCopy(final MiKey namespace) {
		return createParametersFromNamespacedFields(namespace);
	}

	/**
	 * Builds the result from create(), so this instance is left unchanged. Each field whose key
	 * lies in the namespace is stored under its key with the namespace stripped. Keys outside the
	 * namespace are skipped, and the result is empty when none match.
	 */
	private MiParameters createParametersFromNamespacedFields(final MiKey namespace) {
		final MiParameters parametersForNameSpace = create();
		for (final MiKey key : fieldNames()) {
			if (McNamespace.hasNamespace(key, namespace)) {
				parametersForNameSpace.setExpr(McNamespace.stripNamespace(key), getExpr(key));
			}
		}
		return parametersForNameSpace;
	}

	/**
	 * Wraps an unmodifiable view of this set's values; known declarations are not carried over to
	 * the unmodifiable result.
	 */
	@Override
	public McParameters asUnmodifiable() {
		return new McParameters((McExpressionValueMap)getDataValueMap().asUnmodifiable(), McTypeSafe.<MiKey, MiExprInfo>createHashMap());
	}
}
