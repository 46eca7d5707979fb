/*
 * Picks a group task's target: card and filter let create skip restriction, table requires it,
 * pane makes it optional; actions are also callable directly.
 */
package com.zalralix.api.tasks;

@SuppressWarnings("restriction")
public interface MiTaskGroupPanePicker extends MiBaseTaskBuilder.MiPanePicker<MiTaskGroupAction<MiTaskGroupUser>, MiTaskGroupAction<MiTaskGroupCreateRestriction>, MiTaskGroupAction<MiTaskGroupOptionalCreateRestriction>>, MiTaskGroupAction<MiTaskGroupUser> {
	//intentional empty
}
