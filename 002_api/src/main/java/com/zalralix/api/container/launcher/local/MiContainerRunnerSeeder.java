/*
 * A seeder for the local runner that combines the chainer and launcher seeder contracts.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.container.MiContainerPane;
import com.zalralix.api.container.launcher.MiContainerSeeder;

public interface MiContainerRunnerSeeder extends MiContainerChainerSeeder, MiContainerSeeder {
	
	/**
	 * Both overloads return the seeder itself, so calls can be chained.
	 */
	public MiContainerRunnerSeeder seed(MiContainerPane rootPane);
	
	/**
	 * This overload takes no root pane.
	 */
	public MiContainerRunnerSeeder seed();
	
}
