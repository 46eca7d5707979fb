/*
 * Holds the key naming the notifications dialog and the keys of its fields: user information, user
 * and role names, notification type and text, object instance key and internal relation name.
 * NOTIFICATIONTEXTTEMPLATE holds the key NotificationText.
 */
package com.zalralix.api.dialog.constants;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

public final class McNotificationsConstants {

	private McNotificationsConstants() {
		// Constants class; prevent instantiation
	}

	public static final MiKey DIALOGNAME = McKey.key("Notifications");
	public static final MiKey USERINFORMATION = McKey.key("UserInformation");
	public static final MiKey NAMEOFUSER = McKey.key("NameOfUser");
	public static final MiKey NAMEOFROLE = McKey.key("NameOfRole");
	public static final MiKey NOTIFICATIONTYPE = McKey.key("NotificationType");
	public static final MiKey NOTIFICATIONTEXTTEMPLATE = McKey.key("NotificationText");
	public static final MiKey OBJECTINSTANCEKEY = McKey.key("ObjectInstanceKey");
	public static final MiKey INTERNALRELATIONNAME = McKey.key("InternalRelationName");
}
