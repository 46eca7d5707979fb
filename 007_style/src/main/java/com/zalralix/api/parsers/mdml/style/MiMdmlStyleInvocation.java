/*
 * Exposes one parsed style invocation through two getters: its style name as an MiKey and its
 * arguments as a list of expressions.
 */
package com.zalralix.api.parsers.mdml.style;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiList;

public interface MiMdmlStyleInvocation {
	
	public abstract MiKey getStyleName();
	
	public abstract MiList<MiExpression<? extends McDataValue>> getArguments();

}
