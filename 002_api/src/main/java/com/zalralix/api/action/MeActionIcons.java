/*
 * Maps pane actions and action names to icon keys. Each constant holds a key fetched once from the
 * general icon provider when the enum loads. A static table links standard pane actions to
 * constants. getIcon(MiKey, boolean) resolves a name in stages: it first splits off any dotted
 * prefix, then consults the table, then special-cases insert, delete and add by the table flag.
 * The application-action icon is the fallback when nothing matches.
 */
package com.zalralix.api.action;

import com.zalralix.api.data.panevalue.MeStandardPaneAction;
import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.icons.MeGeneralIconsProvider;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

public enum MeActionIcons {
	REFRESH(MeGeneralIconsProvider.ACTION_REFRESH.get()),
	SAVE(MeGeneralIconsProvider.ACTION_SAVE.get()),
	INIT_CARD(MeGeneralIconsProvider.ACTION_INIT_CARD.get()),
	INIT_TABLE(MeGeneralIconsProvider.ACTION_INSERT_TABLE_ROW.get()),
	ADD_ROW(MeGeneralIconsProvider.ACTION_ADD_TABLE_ROW.get()),
	DELETE_CARD(MeGeneralIconsProvider.ACTION_DELETE_CARD.get()),
	DELETE_TABLE(MeGeneralIconsProvider.ACTION_DELETE_TABLE_ROW.get()),
	MOVE_UP(MeGeneralIconsProvider.ACTION_MOVE_UP_TABLE_ROW.get()),
	MOVE_DOWN(MeGeneralIconsProvider.ACTION_MOVE_DOWN_TABLE_ROW.get()),
	INDENT(MeGeneralIconsProvider.ACTION_INDENT_TREE_TABLE_ROW.get()),
	OUTDENT(MeGeneralIconsProvider.ACTION_OUTDENT_TREE_TABLE_ROW.get()),
	PRINT_THIS(MeGeneralIconsProvider.ACTION_PRINT_THIS.get()),
	PRINT(MeGeneralIconsProvider.ACTION_PRINT.get()),
	APPLICATION_ACTION(MeGeneralIconsProvider.ACTION_APPLICATION.get()),
	REVERT(MeGeneralIconsProvider.ACTION_REVERT.get());

	private final MiKey icon;

	public MiKey getIcon() {
		return icon;
	}

	private MeActionIcons(final MiKey icon) {
		this.icon = icon;
	}

	/**
	 * UPDATE and CREATE both map to SAVE. INSERT, DELETE and ADD have no entry, so getIcon handles
	 * them in its table-dependent branch instead.
	 */
	private static final MiMap<MeStandardPaneAction, MeActionIcons> icons = McTypeSafe.createHashMap();
	static {
		add(MeStandardPaneAction.REFRESH, REFRESH);
		add(MeStandardPaneAction.UPDATE, SAVE);
		add(MeStandardPaneAction.CREATE, SAVE);
		add(MeStandardPaneAction.MOVE_UP, MOVE_UP);
		add(MeStandardPaneAction.MOVE_DOWN, MOVE_DOWN);
		add(MeStandardPaneAction.INDENT, INDENT);
		add(MeStandardPaneAction.OUTDENT, OUTDENT);
		add(MeStandardPaneAction.PRINT, PRINT);
		add(MeStandardPaneAction.PRINTTHIS, PRINT_THIS);
		add(MeStandardPaneAction.REVERT, REVERT);
	}

	private static void add(final MeStandardPaneAction action, final MeActionIcons actionIcon) {
		icons.put(action, actionIcon);
	}

	/**
	 * Example: "x.delete" has its last dot at index 1, so "delete" goes to
	 * resolveDefaultIconForExternalAction. A name with no dot goes through the pane-action lookup
	 * instead.
	 */
	public static MiKey getIcon(final MiKey actionName, final boolean inTable) {
		final int lastIndexOf = actionName.asCanonical().lastIndexOf(".");
		if (lastIndexOf > -1) {
			// Only the text after the last dot is kept, so "a.b.print" resolves as "print".
			final String baseActionName = actionName.asCanonical().substring(lastIndexOf + 1, actionName.length());
			return resolveDefaultIconForExternalAction(McKey.key(baseActionName));

		} else {
			final MiOpt<MeStandardPaneAction> paneAction = MeStandardPaneAction.getPaneAction(actionName);
			if (paneAction.isDefined()) {
				final MiOpt<MeActionIcons> appearance = icons.getOptTS(paneAction.get());
				if (appearance.isDefined()) {
					return appearance.get().getIcon();
				} else {
					// Reached for a known pane action with no table entry. inTable picks the row
					// icon over the card icon.
					if (MeStandardPaneAction.INSERT.hasModelName(actionName)) {
						return inTable ? INIT_TABLE.getIcon() : INIT_CARD.getIcon();
					} else if (MeStandardPaneAction.DELETE.hasModelName(actionName)) {
						return inTable ? DELETE_TABLE.getIcon() : DELETE_CARD.getIcon();
					} else if (MeStandardPaneAction.ADD.hasModelName(actionName)) {
						return ADD_ROW.getIcon();
					}
				}
			}
			// Unknown names, and known actions matched by none of the branches above, both land
			// here.
			return APPLICATION_ACTION.getIcon();
		}
	}

	/**
	 * Dotted names only ever get card variants, because no table flag is consulted. CREATE gets
	 * the insert-card icon here, while the table maps it to SAVE for undotted names.
	 */
	private static MiKey resolveDefaultIconForExternalAction(final MiKey baseActionName) {
		if(MeStandardPaneAction.CREATE.hasModelName(baseActionName)) {
			return INIT_CARD.getIcon();
		} else if (MeStandardPaneAction.DELETE.hasModelName(baseActionName)) {
			return DELETE_CARD.getIcon();
		} else if (MeStandardPaneAction.PRINT.hasModelName(baseActionName)) {
			return PRINT.getIcon();
		} else if (MeStandardPaneAction.PRINTTHIS.hasModelName(baseActionName)) {
			return PRINT_THIS.getIcon();
		}
		return APPLICATION_ACTION.getIcon();
	}
}
