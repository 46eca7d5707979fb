package com.zalralix.api.tasks;

import com.zalralix.api.tasks.internal.MiBatchCommon;

/**
 * A task built through the scheduler's task builder.
 */
@SuppressWarnings("restriction")
public interface MiBatchTask extends MiBatchCommon {
	/**
	 * Instances come from end() on a task chain or from a group's get.
	 */
	public String toCollectionString();
}
