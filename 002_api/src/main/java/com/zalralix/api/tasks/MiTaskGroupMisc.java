/*
 * Chainable group options, then due, awaiting and end; as an initiator it can also start the next
 * task.
 */
package com.zalralix.api.tasks;

@SuppressWarnings("restriction")
public interface MiTaskGroupMisc extends MiBaseTaskBuilder.MiMisc<MiTaskGroupMisc, MiBatchTaskGroup>, MiTaskGroupInitiator {
	//intentional empty
}
