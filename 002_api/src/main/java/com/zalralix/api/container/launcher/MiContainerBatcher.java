/*
 * Exposes one method that hands out an MiScheduler for batch work.
 */
package com.zalralix.api.container.launcher;

import com.zalralix.api.tasks.MiScheduler;

public interface MiContainerBatcher
{
	MiScheduler batch();
}
