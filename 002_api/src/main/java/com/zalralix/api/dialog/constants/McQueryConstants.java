/*
 * Holds field keys for the query dialog, including week and employee number.
 */
package com.zalralix.api.dialog.constants;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

public final class McQueryConstants {

	private McQueryConstants() {
		// Constants class; prevent instantiation
	}

	/**
	 * The COLUMNS, FROM and RESTRICTION parts use the generic text fields Text1 to Text3 rather
	 * than named fields.
	 */
	public static final MiKey COLUMNS = McKey.key("Text1");
	public static final MiKey FROM = McKey.key("Text2");
	public static final MiKey RESTRICTION = McKey.key("Text3");

	public static final MiKey WEEKNUMBER = McKey.key("WeekNumber");
	public static final MiKey EMPLOYEENUMBER = McKey.key("EmployeeNumber");

}
