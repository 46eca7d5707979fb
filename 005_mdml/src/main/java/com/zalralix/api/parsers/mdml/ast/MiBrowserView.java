/*
 * Browser view node with three always-present boolean expression attributes and an optional
 * string-valued widget attribute.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McStringDataValue;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.util.MiOpt;

public interface MiBrowserView extends MiAstNode {

	public MiExpressionAttribute<McBooleanDataValue> getJavaScript();

	public MiExpressionAttribute<McBooleanDataValue> getAutoRefresh();

	public MiExpressionAttribute<McBooleanDataValue> getBrowserRefresh();

	/**
	 * Unlike the three boolean attributes, this one is wrapped in MiOpt and may be empty.
	 */
	public MiOpt<MiExpressionAttribute<McStringDataValue>> getWidget();

}
