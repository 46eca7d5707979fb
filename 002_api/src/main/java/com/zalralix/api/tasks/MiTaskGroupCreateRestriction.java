/*
 * Restriction step that create reaches after table in a group; every method leads to
 * MiTaskGroupMatch.
 */
package com.zalralix.api.tasks;

@SuppressWarnings("restriction")
public interface MiTaskGroupCreateRestriction extends MiBaseTaskBuilder.MiRestriction<MiTaskGroupMatch> {
	//intentional empty
}
