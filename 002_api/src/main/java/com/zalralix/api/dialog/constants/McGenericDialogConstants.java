/*
 * Holds the instance key and employee number field keys shared by generic dialogs, reached only as
 * static constants.
 */
package com.zalralix.api.dialog.constants;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

public final class McGenericDialogConstants {

	private McGenericDialogConstants() {
		// Constants class; prevent instantiation
	}

	public static final MiKey INSTANCEKEY = McKey.key("InstanceKey");
	public static final MiKey EMPLOYEENUMBER = McKey.key("EmployeeNumber");

}
