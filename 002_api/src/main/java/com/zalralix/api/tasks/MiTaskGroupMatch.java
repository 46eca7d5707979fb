/*
 * Optional record condition for a group task: call matchBy or go straight to the run-as methods.
 */
package com.zalralix.api.tasks;

@SuppressWarnings("restriction")
public interface MiTaskGroupMatch extends MiBaseTaskBuilder.MiMatch<MiTaskGroupUser>, MiTaskGroupUser {
	//intentional empty
}
