/*
 * Contract for a notification spec assembled by a stack-style builder. Each push call opens a
 * nested part (notification, query, workspace link, waypoints, description, waypoint, target) and
 * its matching pop closes it. The setters and add calls in between fill whichever part is
 * currently open. The built stack exposes its result as an optional notification type extension.
 */
package com.zalralix.api.notification;

import com.zalralix.api.data.datavalue.McBooleanDataValue;
import com.zalralix.api.data.datavalue.McDataValue;
import com.zalralix.expression.MiExpression;
import com.zalralix.util.MiBuilder;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.tuples.MiPair;

import java.util.List;

public interface MiNotificationSpecStack {

	interface MiStackBuilder extends MiBuilder<MiNotificationSpecStack> {

		void pushNotification(MiKey notificationType, MiText title);

		void pushQuery(MiKey entity);

		void restriction(MiExpression<McBooleanDataValue> restriction);

		void addColumn(MiKey column);

		void popQuery();

		void popNotification();

		// WorkspaceLinkSpec

		void pushWorkspaceLinkSpec(MiKey workspaceName, MiKey iconName);

		void popWorkspaceLinkSpec();

		// Waypoints

		void pushWaypoints();

		void popWaypoints();

		// Description

		void pushDescription(McDataValue title);

		void addDescriptionArgument(MiKey argument);

		void popDescription();

		// Waypoint

		void pushWaypoint(MiKey paneName);

		void setPaneRestrictionTitle(MiText title);

		void addMatchPair(MiPair<MiKey, MiKey> matchPair);

		void popWaypoint();

		// Target

		void pushTarget(MiKey paneName, MiKey paneField);

		void popTarget();

		/**
		 * Takes a plain List of fields rather than an MiList, unlike the other add calls.
		 */
		void addRemoveWith(MiKey entity, List<MiKey> fields);

	}

	MiOpt<MiNotificationTypeExtension> getNotificationTypeExtension();

}
