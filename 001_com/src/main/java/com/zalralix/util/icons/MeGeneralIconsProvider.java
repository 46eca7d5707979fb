/*
 * Fixed set of standard icon ids, where each constant holds its id as a key built from the given
 * string.
 */
package com.zalralix.util.icons;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

/**
 * Ids of the standard icons.
 */
public enum MeGeneralIconsProvider {
	ACTION_REFRESH("actionRefresh"),
	ACTION_SAVE("actionSave"),
	ACTION_INIT_CARD("actionInitCard"),
	ACTION_INSERT_TABLE_ROW("actionInsertTableRow"),
	ACTION_ADD_TABLE_ROW("actionAddTableRow"),
	ACTION_DELETE_CARD("actionDeleteCard"),
	ACTION_DELETE_TABLE_ROW("actionDeleteTableRow"),
	ACTION_MOVE_UP_TABLE_ROW("actionMoveUpTableRow"),
	ACTION_MOVE_DOWN_TABLE_ROW("actionMoveDownTableRow"),
	ACTION_INDENT_TREE_TABLE_ROW("actionIndentTreeTableRow"),
	ACTION_OUTDENT_TREE_TABLE_ROW("actionOutdentTreeTableRow"),
	ACTION_PRINT_THIS("actionPrintThis"),
	ACTION_PRINT("actionPrint"),
	ACTION_APPLICATION("actionApplication"),
	ACTION_REVERT("actionRevert"),
	DEFAULT_MENU_ITEM("defaultMenuItem"),
	DEFAULT_MENU_GROUP("defaultMenuGroup");

	private final MiKey icon;

	private MeGeneralIconsProvider(String icon) {
		// The key is built once when the enum class initializes, so get() returns the same
		// instance on every call instead of creating a new key.
		this.icon = McKey.key(icon);
	}

	/** The icon id. */
	public MiKey get() {
		return icon;
	}
}
