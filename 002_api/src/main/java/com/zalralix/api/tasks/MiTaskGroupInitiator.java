/*
 * Starts a group task: a named task picks its target first, while task() goes straight to actions.
 */
package com.zalralix.api.tasks;

@SuppressWarnings("restriction")
public interface MiTaskGroupInitiator extends MiBaseTaskBuilder.MiInitiator<MiTaskGroupPanePicker, MiTaskGroupAction<MiTaskGroupOptionalCreateRestriction>> {
	//intentional empty
}
