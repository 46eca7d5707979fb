/*
 * Builds the attributes of a workspace root from an optional workspace element and an optional
 * workspace reference element. A root is the top root exactly when no reference is given. Its
 * reference name comes from the reference's name attribute; without one it is the key "Workspace"
 * for the top root and an undefined key otherwise. Its name comes from the workspace's name
 * attribute and falls back to the reference name. When a workspace element is present, the
 * functions from its define block are parsed and bound into the outermost evaluation context.
 */
package com.zalralix.api.parsers.workspace;

import com.zalralix.api.data.datavalue.McAmountDataValue;
import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McDateDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.McRealDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.data.datavalue.McTimeDataValue;
import com.zalralix.expression.McExpressionParser;
import com.zalralix.expression.McParserException;
import com.zalralix.expression.MiEvaluable;
import com.zalralix.expression.contexts.McEvaluationContext;
import com.zalralix.expression.contexts.McFunctionResolver;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.expression.contexts.MiFunctionResolver;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;

import jaxb.mwsl.structure.XDefineBase;
import jaxb.mwsl.structure.XFunctionBase;
import jaxb.mwsl.structure.XWorkspaceBase;
import jaxb.mwsl.structure.XWorkspaceRefBase;

final class McRootAttributes implements MiWorkspaceSemantics.MiRootAttributes {
	private final MiKey refName;
	private final MiKey name;
	/**
	 * True exactly when no reference element was passed.
	 */
	private final boolean isTopRoot;
	private final MiEvaluationContext evaluationContext;

	static MiWorkspaceSemantics.MiRootAttributes create(MiOpt<XWorkspaceBase> xWs, MiOpt<XWorkspaceRefBase> xWsRef) {
		return new McRootAttributes(xWs, xWsRef);
	}

	private McRootAttributes(MiOpt<XWorkspaceBase> xWs, MiOpt<XWorkspaceRefBase> xWsRef) {
		this.isTopRoot = !xWsRef.isDefined();
		MiKey defaultName = isTopRoot ? McKey.key("Workspace") : McKey.undefined();
		this.refName = (xWsRef.isDefined() && (xWsRef.get().getName() != null)) ?
				McKey.key(xWsRef.get().getName()) : defaultName;
		// Must run after refName is assigned, because the fallback reads it through getRefName().
		// For example, a top root with no name attributes gets "Workspace" as both refName and
		// name.
		this.name = (xWs.isDefined() && (xWs.get().getName() != null)) ?
				McKey.key(xWs.get().getName()) : getRefName();
		this.evaluationContext = parseEvaluationContext(xWs);
	}

	private MiOpt<XDefineBase> getDefinitions(XWorkspaceBase xWorkspaceBase) {
		return McOpt.opt(xWorkspaceBase.getDefine());
	}

	private MiEvaluationContext parseEvaluationContext(MiOpt<XWorkspaceBase> xWs) {
		// Without a workspace element, no functions are bound and the outermost context is
		// returned unchanged.
		MiEvaluationContext evalContext = McEvaluationContext.outermostContext();
		if (xWs.isDefined()) {
			MiFunctionResolver parseDefinitions = parseDefinitions(getDefinitions(xWs.get()));
			evalContext = evalContext.bindFunctions(parseDefinitions);
		}
		return evalContext;
	}

	/**
	 * A workspace without a define element yields the empty resolver, so binding it adds no
	 * functions.
	 */
	private MiFunctionResolver parseDefinitions(MiOpt<XDefineBase> definitionsPtr) {
		if (definitionsPtr.isDefined()) {
			MiMap<MiKey, MiEvaluable<? extends McDataValue>> functionBindings = McTypeSafe.createHashMap();
			// Each definition is compiled eagerly here, so one bad expression aborts construction
			// of the whole root with an McError.
			for (XFunctionBase xFunction : definitionsPtr.get().getDefinitions()) {
				MiKey functionName = McKey.key(xFunction.getName());
				MiEvaluable<McDataValue> expression = parseExpression(xFunction);
				functionBindings.put(functionName, expression);
			}
			return McFunctionResolver.createWithDefaultNamespace(functionBindings);
		}
		return McFunctionResolver.empty();
	}

	/**
	 * The parser's result type is a wildcard, so the parsed evaluable is cast to the common
	 * McDataValue type.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private MiEvaluable<McDataValue> parseExpression(XFunctionBase xFunction) {
		String expression = getValue(xFunction);
		Class<? extends McDataValue> expectedResultType = getResultType(xFunction);
		MiList<MiKey> parameters = getParameters(xFunction);
		McExpressionParser<? extends McDataValue> parser = McExpressionParser.parser(expression, expectedResultType);
		// Parameter names are handed to the parser before parse() is called.
		parser.parameters(parameters);
		try {
			return (MiEvaluable<McDataValue>)parser.parse();
		} catch (McParserException e) {
			throw McError.create("Failed to parse expression: " + expression, e);
		}
	}

	private String getValue(XFunctionBase xFunction) {
		// The value attribute takes precedence, and the nested Value element is read only when the
		// attribute is absent. A function with neither throws.
		if (xFunction.getValue() != null) {
			return xFunction.getValue();
		} else if (xFunction.getValueElement() != null) {
			return xFunction.getValueElement().getValue();
		}
		throw McError.create("A function must define either a value attribute or a nested Value element: " + xFunction);
	}

	private Class<? extends McDataValue> getResultType(XFunctionBase xFunction) {
		// Maps the declared type to the data value class the expression must produce, with ENUM
		// mapped to the popup value. A null type makes the switch throw a NullPointerException.
		switch (xFunction.getType()) {
		case BOOLEAN:
			return McBooleanDataValue.class;
		case INTEGER:
			return McIntegerDataValue.class;
		case REAL:
			return McRealDataValue.class;
		case AMOUNT:
			return McAmountDataValue.class;
		case STRING:
			return McStringDataValue.class;
		case DATE:
			return McDateDataValue.class;
		case TIME:
			return McTimeDataValue.class;
		case ENUM:
			return McPopupDataValue.class;
		default:
			throw McError.create("Unsupported type: " + xFunction.getType());
		}
	}

	private MiList<MiKey> getParameters(XFunctionBase xFunction) {
		// Keys keep the declared order of the parameters.
		MiList<MiKey> parameters = McTypeSafe.createArrayList(xFunction.getParameters().size());
		for (String param : xFunction.getParameters()) {
			parameters.add(McKey.key(param));
		}
		return parameters;
	}

	@Override
	public MiKey getName() {
		return name;
	}

	@Override
	public MiKey getRefName() {
		return refName;
	}

	@Override
	public boolean isTopRoot() {
		return isTopRoot;
	}

	@Override
	public MiEvaluationContext getEvaluationContext() {
		return this.evaluationContext;
	}

}
