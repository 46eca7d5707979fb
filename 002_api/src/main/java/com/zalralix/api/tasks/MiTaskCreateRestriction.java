/*
 * Restriction step that create reaches after table; every method here leads on to MiTaskMatch.
 */
package com.zalralix.api.tasks;

@SuppressWarnings("restriction")
public interface MiTaskCreateRestriction extends MiBaseTaskBuilder.MiRestriction<MiTaskMatch> {
	//intentional empty
}
