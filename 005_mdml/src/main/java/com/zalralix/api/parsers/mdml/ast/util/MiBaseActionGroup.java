/*
 * Extends the action contract for groups, adding a fixed text title, a grouping behaviour and an
 * ordered key list for collapsing. The overridden getters restate inherited signatures unchanged.
 */
package com.zalralix.api.parsers.mdml.ast.util;

import com.zalralix.api.action.MeGroupingBehaviour;
import com.zalralix.api.action.MeVisualState;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.typesafe.MiList;

public interface MiBaseActionGroup extends MiBaseAction {

	@Override
	MiKey getName();

	MiText getTitle();

	@Override
	MiKey getIcon();
	
	@Override
	MiOpt<MeVisualState> getAppearance();

	MeGroupingBehaviour getGroupedType();

	MiList<MiKey> getCollapseOrder();
}
