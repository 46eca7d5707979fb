/*
 * Starts a single task: a named task picks its target first, while task() goes straight to
 * actions.
 */
package com.zalralix.api.tasks;

@SuppressWarnings("restriction")
public interface MiTaskInitiator extends MiBaseTaskBuilder.MiInitiator<MiTaskPanePicker, MiTaskAction<MiTaskOptionalCreateRestriction>> {
	//intentional empty
}
