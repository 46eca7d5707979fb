/*
 * Restriction after create from pane or task(), skippable because the run-as methods follow
 * directly.
 */
package com.zalralix.api.tasks;

@SuppressWarnings("restriction")
public interface MiTaskOptionalCreateRestriction extends MiBaseTaskBuilder.MiRestriction<MiTaskMatch>, MiTaskUser {
	//intentional empty
}
