package com.zalralix.api.container.launcher.local;

import com.zalralix.api.container.MiContainerPane;
import com.zalralix.util.MiOpt;

public interface MiContainerChainerSeed {

	/**
	 * Seeds the container in the context of the given container pane, if any.
	 */
	MiContainerRunnerSeeder seed(MiOpt<MiContainerPane> pane);

	/**
	 * Seeds in the context of the given pane.
	 */
	MiContainerRunnerSeeder seed(MiContainerPane pane);

	/**
	 * Seeds with no pane.
	 */
	MiContainerRunnerSeeder seed();

}
