/*
 * Restriction after create from pane or task() in a group, skippable because run-as methods follow
 * directly.
 */
package com.zalralix.api.tasks;

@SuppressWarnings("restriction")
public interface MiTaskGroupOptionalCreateRestriction extends MiBaseTaskBuilder.MiRestriction<MiTaskGroupMatch>, MiTaskGroupUser {
	//intentional empty
}
