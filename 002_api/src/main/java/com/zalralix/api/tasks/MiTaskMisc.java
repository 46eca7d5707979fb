/*
 * Chainable task options, then optional due and awaiting, then end, which returns the MiBatchTask.
 */
package com.zalralix.api.tasks;

@SuppressWarnings("restriction")
public interface MiTaskMisc extends MiBaseTaskBuilder.MiMisc<MiTaskMisc, MiBatchTask> {
	//intentional empty
}
