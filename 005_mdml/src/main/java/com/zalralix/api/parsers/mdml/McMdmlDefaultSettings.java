package com.zalralix.api.parsers.mdml;

import com.zalralix.api.action.MeGroupingBehaviour;
import com.zalralix.api.action.MeVisualState;
import com.zalralix.api.data.panevalue.MeStandardPaneAction;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.Arrays;

/**
 * Default values for MDML processing
 */
public final class McMdmlDefaultSettings {

	/**
	 *  Do not instantiate
	 */
	private McMdmlDefaultSettings()
	{
		// Do not instantiate
	}

	/**
	 * Standard visual state for application actions
	 */
	public static final MeVisualState STANDARD_VISUAL_STATE_FOR_APPLICATION_ACTIONS = MeVisualState.ALL;

	/**
	 * Standard visual state for standard actions
	 */
	public static final MeVisualState STANDARD_VISUAL_STATE_FOR_STANDARD_ACTIONS = MeVisualState.ICON;

	/**
	 * Standard visual state for pane action groups
	 */
	public static final MeVisualState STANDARD_VISUAL_STATE_FOR_GROUPS = MeVisualState.ALL;

	/**
	 * Placeholder marking the position of the application actions in the action order list
	 */
	private static final MiKey APP_ACTIONS_PLACEHOLDER = McKey.key("AppName#");

	/**
	 * Default element order for ICRUD actions
	 */
	public static final MiList<MiKey> STANDARD_ICRUD_ACTION_ORDER = McTypeSafe.convertList(Arrays.asList(
			// Standard CRUD actions
			MeStandardPaneAction.REFRESH.getModelName(),
			MeStandardPaneAction.REVERT.getModelName(),
			MeStandardPaneAction.UPDATE.getModelName(),
			MeStandardPaneAction.ADD.getModelName(),
			MeStandardPaneAction.INSERT.getModelName(),
			MeStandardPaneAction.CREATE.getModelName(),
			MeStandardPaneAction.DELETE.getModelName(),
			MeStandardPaneAction.MOVE_UP.getModelName(),
			MeStandardPaneAction.MOVE_DOWN.getModelName(),
			MeStandardPaneAction.OUTDENT.getModelName(),
			MeStandardPaneAction.INDENT.getModelName(),
			MeStandardPaneAction.PRINTTHIS.getModelName(),
			MeStandardPaneAction.PRINT.getModelName(),
			// Application actions
			APP_ACTIONS_PLACEHOLDER,
			// Standard application actions
			MeStandardPaneAction.LINK.getModelName()));

	/**
	 * Position of the application actions placeholder in the standard action order
	 */
	public static final int APP_ACTION_INDEX = STANDARD_ICRUD_ACTION_ORDER.indexOfTS(APP_ACTIONS_PLACEHOLDER);

	/**
	 * Default action icon name
	 */
	public static final MiKey STANDARD_ACTION_ICON = McKey.key("defaultIcon");

	/**
	 * Default action group icon name
	 */
	public static final MiKey STANDARD_ACTION_GROUP_ICON = McKey.key("defaultGroupIcon");

	/**
	 * Default grouping behavior
	 */
	public static final MeGroupingBehaviour STANDARD_GROUPING_BEHAVIOUR = MeGroupingBehaviour.DYNAMIC;

	/**
	 * Default value for grouping standard action buttons
	 */
	public static final boolean IS_STANDARD_ACTIONS_GROUPED = true;

	/**
	 * Standard Actions group name
	 */
	public static final MiKey STANDARD_ACTIONS_GROUP_NAME = McKey.key("StandardActions");

	/**
	 * Default group name
	 */
	public static final MiKey DEFAULT_ACTIONS_GROUP_NAME = McKey.key("DefaultActions");

}
