package com.zalralix.api.container.internal;

import com.zalralix.api.container.launcher.MiContainer;

/**
 * The library's container executor factory, contributed to the extension point
 * com.zalralix.api.internal.containerexecutor.containerExecutor in the library's plugin.xml: each
 * provider runs the events of the container it is given.
 */
public final class McContainerExecutorFactory implements MiContainerExecutorFactory {

	@Override
	public MiContainerExecutorInternal.MiProviderInternal createProvider(final MiContainer container) {
		return new McContainerExecutorProvider(container);
	}
}
