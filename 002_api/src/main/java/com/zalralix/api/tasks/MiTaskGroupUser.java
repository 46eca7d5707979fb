/*
 * Optional run-as step for a group task; each runAs method returns MiTaskGroupMisc, which this
 * type also is.
 */
package com.zalralix.api.tasks;

@SuppressWarnings("restriction")
public interface MiTaskGroupUser extends MiBaseTaskBuilder.MiUser<MiTaskGroupMisc>, MiTaskGroupMisc {
	//intentional empty
}
