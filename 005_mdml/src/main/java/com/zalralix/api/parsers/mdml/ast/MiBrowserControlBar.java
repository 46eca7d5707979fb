/*
 * Browser control bar node, named by a key, with four always-present boolean expression
 * attributes: navigation, address, progress and status.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.util.MiKey;

public interface MiBrowserControlBar extends MiAstNode {

	/**
	 * Key that names this control bar; MiReportControlBar has no such key.
	 */
	public MiKey getName();

	public MiExpressionAttribute<McBooleanDataValue> getNavigation();

	public MiExpressionAttribute<McBooleanDataValue> getAddress();

	public MiExpressionAttribute<McBooleanDataValue> getProgress();

	public MiExpressionAttribute<McBooleanDataValue> getStatus();

}
