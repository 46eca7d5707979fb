/*
 * Optional record condition: call matchBy or move straight on to the run-as methods.
 */
package com.zalralix.api.tasks;

@SuppressWarnings("restriction")
public interface MiTaskMatch extends MiBaseTaskBuilder.MiMatch<MiTaskUser>, MiTaskUser {
	//intentional empty
}
