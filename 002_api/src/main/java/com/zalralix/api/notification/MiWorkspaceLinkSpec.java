/*
 * Read side of a workspace link: workspace and icon keys, a title with argument keys, ordered pane
 * waypoints and a final pane target.
 */
package com.zalralix.api.notification;

import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.util.MiKey;
import com.zalralix.util.tuples.MiPair;
import com.zalralix.util.typesafe.MiList;

public interface MiWorkspaceLinkSpec {

	MiKey getWorkspaceName();

	MiKey getIconName();

	MiPair<McDataValue, MiList<MiKey>> getTitleAndArguments();

	MiList<MiPaneLinkSpec> getWaypoints();

	MiPaneLinkSpec getTarget();

}
