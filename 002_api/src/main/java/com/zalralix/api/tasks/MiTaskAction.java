/*
 * Chooses a task's action: create leads to TC, every other action to MiTaskRestriction.
 */
package com.zalralix.api.tasks;

@SuppressWarnings("restriction")
public interface MiTaskAction<TC> extends MiBaseTaskBuilder.MiAction<MiTaskRestriction, TC> {
	//intentional empty
}
