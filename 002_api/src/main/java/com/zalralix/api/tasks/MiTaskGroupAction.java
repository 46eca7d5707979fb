/*
 * Chooses a group task's action: create leads to TC, every other action to MiTaskGroupRestriction.
 */
package com.zalralix.api.tasks;

@SuppressWarnings("restriction")
public interface MiTaskGroupAction<TC> extends MiBaseTaskBuilder.MiAction<MiTaskGroupRestriction, TC> {
	//intentional empty
}
