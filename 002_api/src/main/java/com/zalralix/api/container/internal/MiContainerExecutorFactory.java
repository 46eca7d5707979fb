/*
 * Declares the factory that turns a container into an internal executor provider, plus a nested
 * source of seeders per pane and of the top container's name.
 */
package com.zalralix.api.container.internal;

import com.zalralix.api.container.MiContainerPane;
import com.zalralix.api.container.launcher.MiContainer;
import com.zalralix.api.container.launcher.MiContainerSeeder;
import com.zalralix.api.utils.container.MiContainerName;

public interface MiContainerExecutorFactory {
	public MiContainerExecutorInternal.MiProviderInternal createProvider(MiContainer container);

	public interface MiSeederProvider {
		public MiContainerSeeder getSeeder(MiContainerPane pane);

		public MiContainerName getTopContainerName();
	}
}
