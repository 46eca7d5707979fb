/*
 * Restriction node holding a template with its list of argument expressions, plus a separate
 * boolean expression attribute.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.text.internal.MiTemplate;
import com.zalralix.util.typesafe.MiList;

public interface MiRestriction extends MiAstNode {

	public MiTemplate getRestrictionTemplate();

	/**
	 * Argument expressions for the restriction template; each may yield any data value type.
	 */
	public MiList<MiExpression<McDataValue>> getRestrictionArguments();

	public MiExpressionAttribute<McBooleanDataValue> getRestrictionExpression();

}
