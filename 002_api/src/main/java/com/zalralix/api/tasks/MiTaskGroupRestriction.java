/*
 * Restriction step after any group action other than create; every method leads to
 * MiTaskGroupMatch.
 */
package com.zalralix.api.tasks;

@SuppressWarnings("restriction")
public interface MiTaskGroupRestriction extends MiBaseTaskBuilder.MiRestriction<MiTaskGroupMatch> {
	//intentional empty
}
