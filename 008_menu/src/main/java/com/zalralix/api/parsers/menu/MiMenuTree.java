/*
 * Declares a menu template that is assembled through a builder and then resolved against an
 * evaluation context into a root menu node, with the resolved items available by name afterwards.
 */
package com.zalralix.api.parsers.menu;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.menu.McMenuItemAttributes;
import com.zalralix.api.menu.MiZalralixMenuNode;
import com.zalralix.expression.MiEvaluable;
import com.zalralix.expression.contexts.MiEvaluationContext;
import com.zalralix.util.MiBuilder;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.MiMap;

interface MiMenuTree {

	interface MiMenuTreeBuilder extends MiBuilder<MiMenuTree> {
		void startIf(MiEvaluable<McBooleanDataValue> condition);

		void endIf();

		void startElseIf(MiEvaluable<McBooleanDataValue> condition);

		void endElseIf();
		
		/**
		 * Adds a branch that applies when no earlier branch of the same conditional did.
		 */
		void startElse();

		void endElse();
		
		void startGroup(McMenuItemAttributes attributes);

		void endGroup();

		void item(MiKey name, McMenuItemAttributes attributes);
	}

	MiZalralixMenuNode process(MiEvaluationContext ctx);

	MiMap<MiKey, MiZalralixMenuNode> getResolvedItems();

}
