/*
 * An action-group node that adds a title, a collapse order and a grouping behaviour. The same
 * attributes object also goes to the superclass for the common action attributes.
 */
package com.zalralix.api.parsers.mdml.ast.internal;

import com.zalralix.api.action.MeGroupingBehaviour;
import com.zalralix.api.parsers.mdml.ast.util.MeAstNodeType;
import com.zalralix.api.parsers.mdml.ast.util.MiBaseActionGroup;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;
import com.zalralix.util.typesafe.MiList;

abstract class McAbstractActionGroup extends McAbstractAction implements MiBaseActionGroup {
	/**
	 * This is the same reference passed to super. It is kept here because the superclass field is
	 * private and typed only as MiBaseAction.
	 */
	private final MiBaseActionGroup actionGroupAttributes;

	McAbstractActionGroup(final MeAstNodeType nodeType, final MiBaseActionGroup actionGroupAttributes) {
		super(nodeType, actionGroupAttributes);
		this.actionGroupAttributes = actionGroupAttributes;
	}

	@Override
	public MiText getTitle() {
		return this.actionGroupAttributes.getTitle();
	}

	@Override
	public MiList<MiKey> getCollapseOrder() {
		return this.actionGroupAttributes.getCollapseOrder();
	}

	@Override
	public MeGroupingBehaviour getGroupedType() {
		return this.actionGroupAttributes.getGroupedType();
	}

}
