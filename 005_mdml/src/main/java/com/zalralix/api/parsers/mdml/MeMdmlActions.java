/*
 * Enumerates MDML action kinds whose model names come from the value() strings of the matching
 * XActionType constants, converted to keys. Comparisons through equalsTS and hasModelName use
 * those keys, and toString gives the key's string form.
 */
package com.zalralix.api.parsers.mdml;

import com.zalralix.api.action.MiNamedAction;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

import jaxb.mdml.structure.XActionType;

/**
 * The enum MeMdmlActions represents the <Action> Type Names specified in the XSD of the different MDML elements
 */
public enum MeMdmlActions implements MiNamedAction {
	MOVE_VERTICAL(XActionType.INDENT),
	MOVE_HORIZONTAL(XActionType.MOVE),
	RUNREPORT(XActionType.RUN_REPORT),
	PANE_REPORT_ACTION(XActionType.PANE_RUN_REPORT);

	/**
	 * Assigned once by a constructor and read by every accessor, including toString.
	 */
	private MiKey actionName;

	@Override
	public MiKey getModelName()
	{
		return actionName;
	}

	public boolean equalsTS(MiNamedAction action)
	{
		return getModelName().equalsTS(action.getModelName());
	}

	@Override
	public boolean hasModelName(MiKey actionName)
	{
		return getModelName().equalsTS(actionName);
	}

	@Override
	public String toString()
	{
		return actionName.asString();
	}

	private MeMdmlActions(String actionName)
	{
		this.actionName = McKey.key(actionName);
	}

	/**
	 * Every constant uses this constructor, so its model name always equals the XML value of its
	 * action type.
	 */
	private MeMdmlActions(XActionType actionType)
	{
		this.actionName = McKey.key(actionType.value());
	}

}
