/*
 * Declares three MiKey constants, each built by McKey.key from a fixed name, for notification type
 * data; the private constructor blocks instances.
 */
package com.zalralix.api.dialog.constants;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

public final class McNotificationTypeConstants {

	private McNotificationTypeConstants() {
	}

	public static final MiKey NOTIFICATIONTYPES = McKey.key("NotificationTypes");
	public static final MiKey NOTIFICATIONTYPE = McKey.key("NotificationType");
	public static final MiKey INTERNALRELATIONNAME = McKey.key("InternalRelationName");

}
