/*
 * Builds the expression context in which a popup filter's restrain expression is evaluated for one
 * popup entry. Starting from the outermost context, it binds the entry under three keys, so that
 * an expression can test the entry itself, its display string or its numeric ordinal.
 */
package com.zalralix.api.popupfilter;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.data.datavalue.McIntegerDataValue;
import com.zalralix.api.data.datavalue.McPopupDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.expression.contexts.McEvaluationContext;
import com.zalralix.expression.contexts.McVariableResolver;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.expression.contexts.MiVariableResolver;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

public class McPopupEvaluationContextFactory {

	private static final MiKey POPUP_VALUE = McKey.key("popup.value");
	private static final MiKey POPUP_LITERAL = McKey.key("popup.literal");
	private static final MiKey POPUP_ORDINAL = McKey.key("popup.ordinal");

	/**
	 * Each call creates a fresh binding map. popup.literal holds stringValue() wrapped as an
	 * unlimited string, and popup.ordinal holds getValue() as an integer.
	 */
	public static MiEvaluationContext getPopupEvaluationContext(final McPopupDataValue popup) {
		final MiEvaluationContext popupEvaluationContext = McEvaluationContext.outermostContext();
		final MiMap<MiKey, McDataValue> bindings = McTypeSafe.createHashMap();
		bindings.putTS(POPUP_VALUE, popup);
		bindings.putTS(POPUP_LITERAL, McStringDataValue.createUnlimited(popup.stringValue()));
		bindings.putTS(POPUP_ORDINAL, McIntegerDataValue.create(popup.getValue()));
		final MiVariableResolver variableResolver = McVariableResolver.create(bindings);
		return popupEvaluationContext.bindVariables(variableResolver);
	}

}
