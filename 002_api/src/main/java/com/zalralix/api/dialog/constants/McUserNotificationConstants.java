/*
 * Holds keys and display titles for the user notifications dialog, plus numbered key lists built
 * once during class initialization. initializeKeyStringList concatenates 1..n onto a prefix key,
 * and initializeTwoDimensionalKeyList builds one such list per first-dimension index, so each
 * getter returns the same shared list on every call. Static fields initialize in textual order, so
 * a list field must appear below the prefix key it uses. The NUMBER_OF_ counts are compile-time
 * constants and may appear anywhere. A count outside the accepted range makes class initialization
 * fail.
 */
package com.zalralix.api.dialog.constants;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.ArrayList;

public final class McUserNotificationConstants {

	private McUserNotificationConstants() {
		// Constants class; prevent instantiation
	}

	// -----------------------------------------------------------------------------
	// UI Constants
	// -----------------------------------------------------------------------------

	public static final MiKey RECALCULATE = McKey.key("recalculate");
	public static final MiKey PAR_ASYNC_RECALCULATE = McKey.key("RecalculateAsync");
	public static final MiKey PAR_ALL_ROLES = McKey.key("RecalculateAllRoles");
	public static final MiKey RECALCULATE_ALL = McKey.key("recalculate_all");
	// -----------------------------------------------------------------------------
	// Dialog Constants
	// -----------------------------------------------------------------------------
	public static final MiKey DIALOGNAME = McKey.key("UserNotifications");

	public static final MiKey INSTANCE_KEY = McKey.key("InstanceKey");
	public static final MiKey NAME_OF_USER = McKey.key("NameOfUser");
	public static final MiKey NAME_OF_ROLE = McKey.key("NameOfRole");
	public static final MiKey USER_DEFAULT_ROLE = McKey.key("STANDARD");
	public static final MiKey EMPLOYEE_NUMBER = McKey.key("EmployeeNumber");
	public static final MiKey NOTIFICATION_TYPE = McKey.key("NotificationType");
	public static final MiKey NOTIFICATION_TYPE_NAME = McKey.key("NotificationTypeName");
	public static final MiKey NOTIFICATION_SPEC_TITLE = McKey.key("NotificationSpecTitle");
	/**
	 * Fields typed String hold display titles, while MiKey fields hold field keys; several titles
	 * pair with the key declared just above them.
	 */
	public static final String NOTIFICATION_SPEC_TITLETITLE = "Notification Type Title";
	public static final MiKey OBJECT_INSTANCE_KEY = McKey.key("ObjectInstanceKey");

	/**
	 * Sizes the waypoint lists, the target restriction fields and the first dimension of both
	 * two-dimensional lists; it must stay within 1..9.
	 */
	private static final int NUMBER_OF_WAYPOINTS = 4;
	/**
	 * Sizes each inner list of the two-dimensional lists and the target focus keys; it must be at
	 * least 1.
	 */
	private static final int NUMBER_OF_FOCUSKEYS = 4;
	// Target focus key fields, numbered 1..NUMBER_OF_FOCUSKEYS
	private static final MiKey TARGET_FOCUS_KEY = McKey.key("TargetFocusKey");
	/**
	 * Holds TargetFocusKey1 through TargetFocusKey4.
	 */
	private static MiList<MiKey> TARGET_FOCUS_KEY_LIST = initializeKeyStringList(TARGET_FOCUS_KEY, NUMBER_OF_FOCUSKEYS);

	public static MiList<MiKey> getTargetFocusKeyList() {
		return TARGET_FOCUS_KEY_LIST;
	}

	// Waypoint focus key fields, one list of focus keys per waypoint
	private static final MiKey WAYPOINT_FOCUS_KEY_FIELD = McKey.key("WaypointFocusKey");
	/**
	 * One outer entry per waypoint and one inner entry per focus key: waypoint 2, focus key 3 is
	 * WaypointFocusKey23.
	 */
	private static final MiList<MiList<MiKey>> WAYPOINT_FOCUS_KEY_LIST = initializeTwoDimensionalKeyList(
			WAYPOINT_FOCUS_KEY_FIELD,
			NUMBER_OF_WAYPOINTS,
			NUMBER_OF_FOCUSKEYS);

	public static MiList<MiList<MiKey>> getWaypointFocusKeyList() {
		return WAYPOINT_FOCUS_KEY_LIST;
	}

	// Argument fields, numbered 1..NUMBER_OF_ARGUMENTS
	private static final int NUMBER_OF_ARGUMENTS = 5;
	private static final MiKey ARGUMENT_FIELD = McKey.key("Argument");
	/**
	 * Argument1 through Argument5; ARGUMENT_FIELD must stay above this line, or its prefix would
	 * still be null here.
	 */
	private static MiList<MiKey> ARGUMENT_LIST = initializeKeyStringList(ARGUMENT_FIELD, NUMBER_OF_ARGUMENTS);

	public static MiList<MiKey> getArgumentList() {
		return ARGUMENT_LIST;

	}

	public static final MiKey ICONNAME = McKey.key("Icon");
	public static final String ICONFIELDTITLE = "Icon";

	public static final MiKey DESCRIPTIONPLACEHOLDER = McKey.key("NotificationDescription");
	public static final String DESCRIPTIONPLACEHOLDERTITLE = "Notification Description";

	public static final MiKey WORKSPACENAME = McKey.key("WorkspaceName");
	public static final String WORKSPACENAMEFIELDTITLE = "Workspace Name";

	public static final MiKey WAYPOINT = McKey.key("Waypoint");
	public static final String WAYPOINTTITLE = "Waypoint ";
	public static final String WAYPOINTRESTRICTIONTITLETITLE = "Waypoint Restriction Title ";

	public static final String WAYPOINTRESTRICTIONFIELDTITLE = "Waypoint Restriction Field ";

	public static final MiKey TARGET = McKey.key("Target");
	public static final String TARGETTITLE = "Target";
	public static final MiKey TARGETPANEFIELD = McKey.key("TargetPaneField");
	public static final String TARGETPANEFIELDTTITLE = "Target Pane Field";

	public static final MiKey TARGETRESTRICTIONTITLE = McKey.key("TargetRestrictionTitle");
	public static final String TARGETRESTRICTIONTITLETITLE = "Target Restriction Title";
	private static final MiKey targetRestrictionField = McKey.key("TargetRestrictionField");
	/**
	 * Sized by the waypoint count, not the focus key count: TargetRestrictionField1 through
	 * TargetRestrictionField4.
	 */
	private static final MiList<MiKey> targetRestrictionFieldList = initializeKeyStringList(targetRestrictionField,
			NUMBER_OF_WAYPOINTS);

	public static MiList<MiKey> getTargetRestrictionFieldList() {
		return targetRestrictionFieldList;
	}

	public static final String TARGETRESTRICTIONFIELDTITLE = "Target Restriction Field ";

	// ---------------------------------------------------------------------------------------
	// Dialog Constants for block structure
	// ----------------------------------------------------------------------------------------
	private static final MiList<MiKey> waypointList = initializeKeyStringList(WAYPOINT, NUMBER_OF_WAYPOINTS);

	public static MiList<MiKey> getWaypoints() {
		return waypointList;
	}

	private static final MiKey waypointRestrictionField = McKey.key("WaypointRestrictionField");
	/**
	 * Runs from WaypointRestrictionField11 to WaypointRestrictionField44.
	 */
	private static final MiList<MiList<MiKey>> waypointRestrictionFieldList = initializeTwoDimensionalKeyList(
			waypointRestrictionField,
			NUMBER_OF_WAYPOINTS,
			NUMBER_OF_FOCUSKEYS);

	public static MiList<MiList<MiKey>> getWaypointRestrictionFieldList() {
		return waypointRestrictionFieldList;
	}

	private static final MiKey waypointRestrictionTitleField = McKey.key("WaypointRestrictionTitle");
	private static final MiList<MiKey> waypointRestrictionTitleFieldList = initializeKeyStringList(waypointRestrictionTitleField,
			NUMBER_OF_WAYPOINTS);

	public static MiList<MiKey> getWaypointRestrictionTitleFieldList() {
		return waypointRestrictionTitleFieldList;
	}

	// ---------------------------------------------------------------------------------------
	// Initialization of constants
	// ----------------------------------------------------------------------------------------
	private static MiList<MiKey> initializeKeyStringList(final MiKey keyPrefix, final int numberOfEntries) {
		// Thrown from a static initializer, this surfaces as a failed class initialization rather
		// than at a call site.
		if (numberOfEntries < 1) {
			throw new IllegalArgumentException("The number of entries in the a key string list must be positive");
		}
		final ArrayList<MiKey> result = new ArrayList<>(numberOfEntries);
		for (int i = 1; i <= numberOfEntries; i++) {
			result.add(keyPrefix.concat(i));
		}
		return McTypeSafe.unmodifiableList(result);
	}

	private static MiList<MiList<MiKey>> initializeTwoDimensionalKeyList(
			final MiKey keyPrefix,
			final int numberOfEntriesFirstDimension,
			final int numberOfEntriesSecondDimension) {
		// The row index stays a single digit so keys stay distinct: with 11 rows, row 1 entry 11
		// and row 11 entry 1 would both end in 111.
		if (numberOfEntriesFirstDimension < 1 || numberOfEntriesFirstDimension > 9) {
			throw new IllegalArgumentException("The number of entries in the first dimension of a multi-dimensional "
					+ "must be in the range 1..9 to distinguish between the dimensions");
		}
		final ArrayList<MiList<MiKey>> result = new ArrayList<>(numberOfEntriesFirstDimension);
		for (int i = 1; i <= numberOfEntriesFirstDimension; i++) {
			// Row i's prefix, e.g. WaypointFocusKey2; the inner call appends the entry index and
			// checks that the second dimension is at least 1.
			final MiKey dimensionWaypointKeyPrefix =
					keyPrefix.concat(i);
			result.add(
					initializeKeyStringList(dimensionWaypointKeyPrefix, numberOfEntriesSecondDimension));
		}
		return McTypeSafe.unmodifiableList(result);
	}

}
