/*
 * Lists the standard pane actions and links each model action type to its model name key and,
 * where one exists, to the server action it triggers. A static name map built from every constant
 * lets getPaneAction look up an action by model name. translateToServerToken turns a model name
 * into the server token to send. REVERT has no server action. LINK is built from a different
 * XActionType and has neither an action type nor a server action.
 */
package com.zalralix.api.data.panevalue;

import com.zalralix.api.action.MiNamedAction;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

import jaxb.mdsl.structure.XActionType;

public enum MeStandardPaneAction implements MiNamedAction {
	INSERT(XActionType.INSERT, MeServerAction.INIT),
	ADD(XActionType.ADD, MeServerAction.INIT),
	CREATE(XActionType.CREATE, MeServerAction.CREATE),
	REFRESH(XActionType.READ, MeServerAction.READ),
	UPDATE(XActionType.UPDATE, MeServerAction.UPDATE),
	DELETE(XActionType.DELETE, MeServerAction.DELETE),
	PRINTTHIS(XActionType.PRINT_THIS, MeServerAction.PRINTTHIS),
	PRINT(XActionType.PRINT, MeServerAction.PRINT),
	INDENT(XActionType.INDENT, MeServerAction.INDENT),
	OUTDENT(XActionType.OUTDENT, MeServerAction.OUTDENT),
	MOVE_UP(XActionType.UP, MeServerAction.MOVE),
	/**
	 * Both moves share the MOVE server action, so they differ only by model name and action type.
	 */
	MOVE_DOWN(XActionType.DOWN, MeServerAction.MOVE),
	REVERT(XActionType.REVERT),
	LINK(jaxb.mdml.structure.XActionType.LINK);

	public static final MiOpt<MeStandardPaneAction> NONE = McOpt.none();

	private final MiOpt<XActionType> actionType;
	private final MiOpt<MeServerAction> serverAction;
	private final MiKey actionModelName;

	@Override
	public boolean hasModelName(final MiKey actionName) {
		return this.actionModelName.equalsTS(actionName);
	}

	@Override
	public MiKey getModelName() {
		return this.actionModelName;
	}

	public MiOpt<XActionType> getActionType() {
		return this.actionType;
	}

	public MiOpt<MeServerAction> getServerAction() {
		return this.serverAction;
	}

	@Override
	public String toString() {
		return getModelName().asString();
	}

	/**
	 * An enum's static initialisers run after its constants exist, so values() is complete here.
	 * If two constants share a model name, the later one overwrites the earlier one.
	 */
	private static final MiMap<MiKey, MeStandardPaneAction> nameMap = McTypeSafe
			.<MiKey, MeStandardPaneAction> createHashMap();
	static {
		for (final MeStandardPaneAction e : values()) {
			final MiKey name = e.getModelName();
			nameMap.put(name, e);
		}
	}

	/**
	 * @param actionModelName
	 * @return the matching <code>MeStandardPaneAction</code> - or <code>MeStandardPaneAction.NONE</code>
	 *         if none exists (e.g. legacy-actions).
	 */
	public static MiOpt<MeStandardPaneAction> getPaneAction(final MiKey actionModelName) {
		return nameMap.getOptTS(actionModelName);
	}

	private MeStandardPaneAction(final XActionType actionType, final MeServerAction serverAction) {
		this.actionType = McOpt.opt(actionType);
		this.serverAction = McOpt.opt(serverAction);
		this.actionModelName = McKey.key(actionType.value());
	}

	private MeStandardPaneAction(final XActionType actionType) {
		this.actionType = McOpt.opt(actionType);
		this.serverAction = McOpt.none();
		this.actionModelName = McKey.key(actionType.value());
	}

	private MeStandardPaneAction(final jaxb.mdml.structure.XActionType actionType) {
		this.actionType = McOpt.none();
		this.serverAction = McOpt.none();
		this.actionModelName = McKey.key(actionType.value());
	}

	public static MiKey translateToServerToken(final MiKey modelName) {
		for (final MeStandardPaneAction stdPaneAction : MeStandardPaneAction.values()) {
			// The first constant whose model name matches and that has a server action wins. A
			// name with no such constant, or whose constant lacks a server action as REVERT and
			// LINK do, comes back unchanged. For example, REFRESH's model name becomes the READ
			// token.
			if (stdPaneAction.getModelName().equalsTS(modelName) && stdPaneAction.getServerAction().isDefined()) {
				return stdPaneAction.getServerAction().get().getToken();
			}
		}
		return modelName;
	}

	public MiKey asKey() {
		return McKey.key(name());
	}

	public static boolean isInit(MiKey actionModelName) {
		// Uses isLike instead of exact key equality against the INSERT and ADD values.
		return actionModelName.isLike(XActionType.INSERT.value()) || actionModelName.isLike(XActionType.ADD.value())
				? true
				: false;
	}

}
