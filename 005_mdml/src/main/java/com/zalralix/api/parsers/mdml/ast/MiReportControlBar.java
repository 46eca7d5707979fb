/*
 * Report control bar node with four always-present boolean expression attributes; unlike
 * MiBrowserControlBar it has no name key.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;

public interface MiReportControlBar extends MiAstNode {

	public MiExpressionAttribute<McBooleanDataValue> getAddress();

	public MiExpressionAttribute<McBooleanDataValue> getNavigation();

	public MiExpressionAttribute<McBooleanDataValue> getStatus();

	public MiExpressionAttribute<McBooleanDataValue> getProgress();

}
