/*
 * Names the standard actions that a background task can perform. Each non-NIL constant pairs a
 * literal name with a standard pane action, and all constants are registered in a popup type used
 * for lookup. isSupported decides whether an inspected action spec may run in the background. The
 * getStandardPaneActionOpt overloads resolve a name or a constant to its pane action, and the two
 * normalize methods turn a spec or a name into a canonical action key. All static methods share
 * the fixed constant list through TYPE and the set of refused names.
 */
package com.zalralix.api.popup;

import com.zalralix.api.container.specs.MiActionSpecInspector;
import com.zalralix.api.data.panevalue.MeStandardPaneAction;
import com.zalralix.api.data.popup.MiPopupEnum;
import com.zalralix.api.data.popup.MiPopupType;
import com.zalralix.api.data.popup.internal.McPopupEnum;
import com.zalralix.api.data.popup.internal.McPopupType;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

public enum MeBackgroundStandardActionType implements MiPopupEnum<MeBackgroundStandardActionType> {
	NIL,
	CREATE("Create", MeStandardPaneAction.CREATE),
	UPDATE("Update", MeStandardPaneAction.UPDATE),
	DELETE("Delete", MeStandardPaneAction.DELETE),
	PRINT("Print", MeStandardPaneAction.PRINTTHIS),
	/**
	 * READ is tied to the REFRESH pane action, so a spec carrying REFRESH normalizes to the key
	 * Read.
	 */
	READ("Read", MeStandardPaneAction.REFRESH);

	private static final MiKey									EXPORTDATASET			= McKey.key("ExportDataSet");
	private static final MiKey									RUN_REPORT				= McKey.key("RunReport");
	/**
	 * Names in this set make isSupported return false before any other check, and
	 * normalizeNamedActionName turns them into McKey.undefined().
	 */
	private static final MiSet<MiKey>							bgtUnsupportedActions	= McTypeSafe.<MiKey>hashSet(EXPORTDATASET);

	/**
	 * Registry over these constants that supplies the value lists and key lookups used by the
	 * static methods below.
	 */
	public static final MiPopupType<MeBackgroundStandardActionType>	TYPE			= McPopupType.create(MeBackgroundStandardActionType.class, "BackgroundStandardActionType");

	private final MiPopupEnum<MeBackgroundStandardActionType>	value;

	/**
	 * Empty only for NIL; every other constant is built with one of the pane actions listed above,
	 * which is what normalize relies on when it calls get() on each non-NIL value.
	 */
	private MiOpt<MeStandardPaneAction>							standardPaneActionOpt;

	private MeBackgroundStandardActionType() {
		this("nil", McOpt.<MeStandardPaneAction> none());
	}

	private MeBackgroundStandardActionType(final String literalName, final MeStandardPaneAction standardPaneAction) {
		this(literalName, McOpt.opt(standardPaneAction));
	}

	private MeBackgroundStandardActionType(final String literalName, final MiOpt<MeStandardPaneAction> standardPaneAction) {
		this.standardPaneActionOpt = standardPaneAction;
		this.value = McPopupEnum.create(MeBackgroundStandardActionType.class, literalName);
	}

	@Override
	public MiPopupEnum<MeBackgroundStandardActionType> enumValue() {
		return this.value;
	}

	private static boolean isUnsupportedAction(final MiKey name) {
		return bgtUnsupportedActions.containsTS(name);
	}

	/**
	 * Checks run in order. A refused name fails first. A STANDARD spec with a pane action passes
	 * only if some constant here carries the same action; for example REFRESH matches READ, so it
	 * passes. Any PRINT-type spec fails, and everything else passes, including a STANDARD spec
	 * without a pane action.
	 */
	public static boolean isSupported(final MiActionSpecInspector actionSpecInspector) {
		final MiActionSpecInspector.MeActionType actionType = actionSpecInspector.getType();
		final MiOpt<MeStandardPaneAction> standardPaneActionOpt = actionSpecInspector.getStandardPaneActionOpt();

		if (isUnsupportedAction(actionSpecInspector.getName())) {
			return false;
		}

		if (actionType == MiActionSpecInspector.MeActionType.STANDARD && standardPaneActionOpt.isDefined()) {
			// Constants without a pane action, such as NIL, are dropped before the identity
			// comparison.
			return MeBackgroundStandardActionType.TYPE.valueStream()
					.map(e -> e.getStandardPaneActionOpt())
					.filter(a -> a.isDefined())
					.map(a -> a.get())
					.anyMatch(mn -> mn == standardPaneActionOpt.get());
		}

		if (actionType == MiActionSpecInspector.MeActionType.PRINT) {
			return false;
		}

		return true;
	}

	/**
	 * First looks the key up in TYPE directly. If that finds nothing, it scans the non-NIL
	 * constants for one whose pane action has the given model name and takes the first match. The
	 * pane action of whichever constant was found is returned, or none if neither lookup succeeds.
	 */
	public static MiOpt<MeStandardPaneAction> getStandardPaneActionOpt(final MiKey actionName) {
		MiOpt<MeBackgroundStandardActionType> stdActionOpt = MeBackgroundStandardActionType.TYPE.valueOpt(actionName);

		if (stdActionOpt.isNone()) {
			for (final MeBackgroundStandardActionType sActionType : MeBackgroundStandardActionType.TYPE.valueListExceptNil()) {
				final MiOpt<MeStandardPaneAction> standardPaneActionOpt = sActionType.getStandardPaneActionOpt();
				if (standardPaneActionOpt.isDefined() && standardPaneActionOpt.get().getModelName().equalsTS(actionName)) {
					stdActionOpt = McOpt.opt(sActionType);
					break;
				}
			}
		}

		return stdActionOpt.flatMap(sa -> sa.getStandardPaneActionOpt());
	}

	public MiOpt<MeStandardPaneAction> getStandardPaneActionOpt() {
		return this.standardPaneActionOpt;
	}

	// The literal name of the type is used as the action name
	private MiKey normalizeActionName() {
		return literalName().asKey();
	}

	/**
	 * RunReport is returned as the shared constant key, a refused name becomes the undefined key,
	 * and any other name passes through unchanged.
	 */
	private static MiKey normalizeNamedActionName(final MiKey name) {
		if (name.equalsTS(RUN_REPORT)) {
			return RUN_REPORT;
		}

		if (isUnsupportedAction(name)) {
			return McKey.undefined();
		}

		return name;
	}

	/**
	 * A spec whose pane action matches a constant's maps to that constant's literal name; for
	 * example PRINTTHIS gives Print regardless of the spec's own name. Otherwise the spec's name
	 * goes through the named-action rules.
	 */
	public static MiKey normalize(final MiActionSpecInspector actionSpecInspector) {
		final MiOpt<MeStandardPaneAction> standardPaneActionOpt = actionSpecInspector.getStandardPaneActionOpt();
		for (final MeBackgroundStandardActionType value : MeBackgroundStandardActionType.TYPE.valueListExceptNil()) {
			final MeStandardPaneAction paneActionOpt = value.getStandardPaneActionOpt().get();
			if (standardPaneActionOpt.isDefined() && paneActionOpt == standardPaneActionOpt.get()) {
				return value.normalizeActionName();
			}
		}
		return normalizeNamedActionName(actionSpecInspector.getName());
	}

	/**
	 * A key that TYPE resolves to a constant is replaced by that constant's literal name before
	 * the named-action rules are applied; an unknown key is passed on as is.
	 */
	public static MiKey normalize(final MiKey actionName) {
		final MiKey name = MeBackgroundStandardActionType.TYPE
				.valueOpt(actionName)
				.mapElse(v -> v.normalizeActionName(), actionName);
		return normalizeNamedActionName(name);
	}

}
