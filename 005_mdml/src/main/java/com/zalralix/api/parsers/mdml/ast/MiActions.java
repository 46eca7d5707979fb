/*
 * Actions block node with an always-present boolean attribute from getAll, a list of keys from
 * getCollapseOrder, and optional exclude and order child nodes.
 */
package com.zalralix.api.parsers.mdml.ast;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.parsers.mdml.ast.util.MiAstNode;
import com.zalralix.api.parsers.mdml.ast.util.MiExpressionAttribute;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;

public interface MiActions extends MiAstNode {

	public MiExpressionAttribute<McBooleanDataValue> getAll();

	public MiList<MiKey> getCollapseOrder();

	/**
	 * Empty when the block has no MiExclude child; the same holds for getOrder and MiActionsOrder.
	 */
	public MiOpt<MiExclude> getExclude();

	public MiOpt<MiActionsOrder> getOrder();

}
