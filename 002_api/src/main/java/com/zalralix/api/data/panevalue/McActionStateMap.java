/*
 * Answers whether a named pane action is enabled. It layers action flags over an optional chain of
 * parent maps and combines them with per-category disable switches. Each instance freezes its own
 * local flags. At construction it also freezes a flattened view in which local entries override
 * those of every ancestor, and queries read only the flattened views. Actions are sorted into
 * categories through the server-action visitor, and a disabled category forces its actions off.
 * Merging yields a new map on the same parent, and equality compares only the flattened views.
 */
package com.zalralix.api.data.panevalue;

import static com.zalralix.util.McOpt.none;
import static com.zalralix.util.McOpt.opt;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import java.io.Serializable;
import java.util.Map;

public class McActionStateMap implements MiActionStateMap, Serializable {
	private static final long serialVersionUID = 1L;
	private final MiOpt<McActionStateMap> parent;
	private final MiMap<MiKey, Boolean> localActionMap;
	/**
	 * Parent's flattened flags with the local entries written over them; built once in the
	 * constructor, so later lookups never walk the parent chain.
	 */
	private final MiMap<MiKey, Boolean> flattenActionMap;
	public static enum MeActionCategory {
		STD_ACTION,
		READ_ACTION,
		APP_ACTION;

		/**
		 * Keys that name no server action give none, so no category switch ever affects them; read
		 * actions and app actions get their own categories and every other server action counts as
		 * standard.
		 */
		static MiOpt<MeActionCategory> getActionCategory(final MiKey actionName) {
			final MiOpt<MeServerAction> serverAction = MeServerAction.getServerAction(actionName);

			if(serverAction.isDefined()) return opt(serverAction.get().accept(new MiServerActionVisitor<MeActionCategory>(){

				@Override
				public MeActionCategory visitInit() {
					return STD_ACTION;
				}

				@Override
				public MeActionCategory visitCreate() {
					return STD_ACTION;
				}

				@Override
				public MeActionCategory visitRead() {
					return READ_ACTION;
				}

				@Override
				public MeActionCategory visitUpdate() {
					return STD_ACTION;
				}

				@Override
				public MeActionCategory visitDelete() {
					return STD_ACTION;
				}

				@Override
				public MeActionCategory visitPrintThis() {
					return STD_ACTION;
				}

				@Override
				public MeActionCategory visitPrint() {
					return STD_ACTION;
				}

				@Override
				public MeActionCategory visitIndent() {
					return STD_ACTION;
				}

				@Override
				public MeActionCategory visitOutdent() {
					return STD_ACTION;
				}

				@Override
				public MeActionCategory visitMove() {
					return STD_ACTION;
				}

				@Override
				public MeActionCategory visitAppAction() {
					return APP_ACTION;
				}

			}));
			return none();
		}
	}
	private static McActionStateMap EMPTY = new McActionStateMap();
	private final MiMap<MeActionCategory, Boolean> localActionCategoriesDisabled;
	private final MiMap<MeActionCategory, Boolean> flattenActionCategoriesDisabled;

	public static MiMap<MeActionCategory, Boolean> createActionCategoryMap() {
		return McTypeSafe.<MeActionCategory, Boolean> createEnumMap(MeActionCategory.class);
	}

	/**
	 * True only when both options are present and the flattened category map holds true for that
	 * category; a missing entry or an explicit false both leave the category enabled.
	 */
	private static boolean isActionCategoryDisabled(final MiOpt<McActionStateMap> actionStateMap, final MiOpt<MeActionCategory> actionsCategory) {
		if(actionStateMap.isDefined() && actionsCategory.isDefined()){
			if(actionStateMap.get().flattenActionCategoriesDisabled.containsKeyTS(actionsCategory.get())) {
				if(actionStateMap.get().flattenActionCategoriesDisabled.getTS(actionsCategory.get())) return true;
			}
		}
		return false;
	}

	public static McActionStateMap empty() {
		return EMPTY;
	}

	public McActionStateMap() {
		this(McTypeSafe.<MiKey, Boolean> createHashMap());
	}

	public McActionStateMap(final MiMap<MiKey, Boolean> actionMap) {
		this(McOpt.<McActionStateMap> none(), actionMap, createActionCategoryMap());
	}

	public McActionStateMap(final McActionStateMap parent, final MiMap<MiKey, Boolean> actionMap) {
		this(opt(parent), actionMap, createActionCategoryMap());
	}

	public McActionStateMap(final MiOpt<McActionStateMap> parent, final MiMap<MiKey, Boolean> localActionMap) {
		this(parent, localActionMap, createActionCategoryMap());
	}

	public McActionStateMap(final MiOpt<McActionStateMap> parent, final MiMap<MiKey, Boolean> localActionMap,
			final MiMap<MeActionCategory, Boolean> localActionCategoriesDisabled) {
		this.parent = parent;
		this.localActionMap = McTypeSafe.unmodifiableMapCopy(localActionMap);
		// Must come after parent and localActionMap are assigned, because flattenActionMap() reads
		// both; the category fields below follow the same order for the same reason.
		this.flattenActionMap = McTypeSafe.unmodifiableMap(this.flattenActionMap());

		this.localActionCategoriesDisabled = McTypeSafe.unmodifiableMapCopy(localActionCategoriesDisabled);
		this.flattenActionCategoriesDisabled = McTypeSafe.unmodifiableMap(this.flattenActionCategoriesDisabled());
	}

	/**
	 * Rebuilds the map recursively from the root down, calling each ancestor's private method
	 * rather than reading its frozen field, so the map handed back is fresh and mutable for this
	 * level to write into. Example: parent {save=true, delete=false} and local {delete=true} give
	 * {save=true, delete=true}.
	 */
	private MiMap<MiKey, Boolean> flattenActionMap() {
		MiMap<MiKey, Boolean> map;
		if(this.parent.isNone()) {
			map = McTypeSafe.<MiKey, Boolean> createHashMap();
		}
		else {
			map = this.parent.get().flattenActionMap();
		}
		map.putAll(this.localActionMap);
		return map;
	}

	/**
	 * Same layering applied to the category switches: a local entry, even false, overrides
	 * whatever an ancestor set for that category.
	 */
	private MiMap<MeActionCategory, Boolean> flattenActionCategoriesDisabled() {
		final MiMap<MeActionCategory, Boolean> flattenedActionCategories = this.parent.isNone() ? createActionCategoryMap() : this.parent.get()
				.flattenActionCategoriesDisabled();
		flattenedActionCategories.putAll(this.localActionCategoriesDisabled);

		return flattenedActionCategories;
	}

	/**
	 * The given entries overwrite the current local flags and switches in a new map with the same
	 * parent; this instance is left unchanged and inherited entries are not copied down.
	 */
	public McActionStateMap mergeActionStateMap(final MiMap<MiKey, Boolean> actionStateMap, final MiMap<MeActionCategory, Boolean> actionCategoriesDisabled) {
		final MiMap<MiKey, Boolean> newLocalMergedActionMap = McTypeSafe.<MiKey, Boolean> createHashMap();
		newLocalMergedActionMap.putAll(this.localActionMap);
		for(final Map.Entry<MiKey, Boolean> entry : actionStateMap.entrySetTS()) {
			newLocalMergedActionMap.put(entry.getKey(), entry.getValue());
		}

		final MiMap<MeActionCategory, Boolean> newLocalMergedActionCategoriesDisabled = createActionCategoryMap();
		newLocalMergedActionCategoriesDisabled.putAll(this.localActionCategoriesDisabled);
		for(final Map.Entry<MeActionCategory, Boolean> entry : actionCategoriesDisabled.entrySetTS()) {
			newLocalMergedActionCategoriesDisabled.put(entry.getKey(), entry.getValue());
		}

		return new McActionStateMap(this.parent, newLocalMergedActionMap, newLocalMergedActionCategoriesDisabled);
	}

	public McActionStateMap mergeActionStateMap(final MiMap<MiKey, Boolean> actionStateMap) {
		return this.mergeActionStateMap(actionStateMap, createActionCategoryMap());
	}

	/**
	 * An explicit true with a disabled category gives false, an explicit false stays false, no
	 * flag with a disabled category gives false, and no flag with an enabled category gives none,
	 * leaving the default to the caller.
	 */
	private static MiOpt<Boolean> isActionEnabledUsingActionCategoryFilter(final MiOpt<Boolean> actionEnabled, final boolean actionCategoryDisabled) {
		if(actionEnabled.isDefined()) {
			return opt(actionEnabled.get() && !actionCategoryDisabled);
		}
		else if(actionCategoryDisabled) return McOpt.opt(Boolean.FALSE);

		return none();
	}

	public MiOpt<Boolean> isActionCategoryLocallyDisabled(final MeActionCategory actionCategory) {
		return this.localActionCategoriesDisabled.getOptTS(actionCategory);
	}

	@Override
	public MiOpt<Boolean> isActionEnabled(final MiKey actionName) {
		return isActionEnabledUsingActionCategoryFilter(this.flattenActionMap.getOptTS(actionName), isActionCategoryDisabled(opt(this), MeActionCategory.getActionCategory(actionName)));
	}

	/**
	 * A standard pane action with no server action has nothing to look up and is reported as
	 * enabled.
	 */
	private MiOpt<Boolean> isActionEnabled(final MiOpt<MeServerAction> serverAction) {
		if(serverAction.isDefined()) {
			return this.isActionEnabled(serverAction.get().getToken());
		}
		return McOpt.opt(Boolean.TRUE);
	}

	@Override
	public MiOpt<Boolean> isActionEnabled(final MeStandardPaneAction action) {
		return this.isActionEnabled(action.getServerAction());
	}

	public MiSet<Map.Entry<MiKey, Boolean>> localEntrySet() {
		return this.localActionMap.entrySetTS();
	}

	public MiSet<Map.Entry<MiKey, Boolean>> entrySet() {
		return this.flattenActionMap.entrySetTS();
	}

	public MiOpt<McActionStateMap> getParent() {
		return this.parent;
	}

	/**
	 * The parent chain and the local/inherited split are ignored: maps with different parents are
	 * equal when their flattened flags and flattened switches match.
	 */
	@Override
	public boolean equals(final Object obj) {
		if(obj instanceof McActionStateMap) {
			final McActionStateMap actionStateMap = (McActionStateMap)obj;
			if(obj == this) {
				return true;
			}
			else if(this.flattenActionMap.equalsTS(actionStateMap.flattenActionMap)) {
				if(this.flattenActionCategoriesDisabled.equalsTS(actionStateMap.flattenActionCategoriesDisabled)) return true;
			}
		}
		return false;
	}

	/**
	 * Built from the same two flattened maps that equals compares, so equal maps hash alike.
	 */
	@Override
	public int hashCode() {
		int hash = 1;
		hash = hash * 13 + this.flattenActionMap.hashCode();
		hash = hash * 17 + this.flattenActionCategoriesDisabled.hashCode();
		return hash;
	}

	@Override
	public String toString() {
		return String.format("actionMap=%s, actionCategoriesDisabled=%s", this.flattenActionMap, this.flattenActionCategoriesDisabled);
	}
}
