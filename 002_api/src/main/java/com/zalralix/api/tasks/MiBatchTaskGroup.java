/*
 * Holds a group's batch tasks, read by index through get or iterated in turn.
 */
package com.zalralix.api.tasks;

import com.zalralix.api.tasks.internal.MiBatchCommon;

public interface MiBatchTaskGroup extends MiBatchCommon, Iterable<MiBatchTask> {
	MiBatchTask get(int i) throws IndexOutOfBoundsException;

	int size();
}
