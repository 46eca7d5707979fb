/*
 * Declares four MiKey constants built by McKey.key from fixed names: the user notification types
 * dialog name and its user, notification type and employee number fields.
 */
package com.zalralix.api.dialog.constants;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

public final class McUserNotificationTypesConstants {

	private McUserNotificationTypesConstants() {
	}

	public static final MiKey DIALOGNAME = McKey.key("UserNotificationTypes");
	public static final MiKey NAMEOFUSER = McKey.key("NameOfUser");
	public static final MiKey NOTIFICATIONTYPE = McKey.key("NotificationType");
	public static final MiKey EMPLOYEENUMBER = McKey.key("EmployeeNumber");

}
