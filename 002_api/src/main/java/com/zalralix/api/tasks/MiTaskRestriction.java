/*
 * Restriction step after any action other than create; every method here leads on to MiTaskMatch.
 */
package com.zalralix.api.tasks;

@SuppressWarnings("restriction")
public interface MiTaskRestriction extends MiBaseTaskBuilder.MiRestriction<MiTaskMatch> {
	//intentional empty
}
