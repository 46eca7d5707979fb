/*
 * Picks a task's target: card and filter let create skip restriction, table requires it, pane
 * makes it optional; actions are also callable directly.
 */
package com.zalralix.api.tasks;

@SuppressWarnings("restriction")
public interface MiTaskPanePicker extends MiBaseTaskBuilder.MiPanePicker<MiTaskAction<MiTaskUser>, MiTaskAction<MiTaskCreateRestriction>, MiTaskAction<MiTaskOptionalCreateRestriction>>, MiTaskAction<MiTaskUser> {
	//intentional empty
}
