/*
 * Second stage of opening without a pane: seeding with a pane returns the seeder.
 */
package com.zalralix.api.container.launcher;

import com.zalralix.api.container.MiContainerPane;

public interface MiContainerHatcher
{
	public MiContainerSeeder seed(MiContainerPane pane);
}
