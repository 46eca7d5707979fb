/*
 * Optional run-as step: each runAs method returns MiTaskMisc, which this type also is.
 */
package com.zalralix.api.tasks;

@SuppressWarnings("restriction")
public interface MiTaskUser extends MiBaseTaskBuilder.MiUser<MiTaskMisc>, MiTaskMisc {
	//intentional empty
}
