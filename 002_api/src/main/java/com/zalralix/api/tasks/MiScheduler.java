/*
 * Starts building a single task through the inherited task methods, or a group through group,
 * named or not.
 */
package com.zalralix.api.tasks;

import com.zalralix.api.data.datavalue.McStringDataValue;

public interface MiScheduler extends MiTaskInitiator {
	public MiTaskGroupInitiator group();

	public MiTaskGroupInitiator group(McStringDataValue name);

}
