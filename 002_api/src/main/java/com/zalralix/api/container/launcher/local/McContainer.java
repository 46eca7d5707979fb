/*
 * Counts opens of one launcher so that the first open opens it and the last matching close closes
 * it, while specify, access and the event logger are passed straight to that launcher.
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.container.MiContainerAccess;
import com.zalralix.api.container.MiContainerPane;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.launcher.MiContainerHatcher;
import com.zalralix.api.container.launcher.MiContainerSeeder;
import com.zalralix.api.container.launcher.internal.MiContainerEventLogger;
import com.zalralix.api.container.launcher.internal.MiContainerInternal;
import com.zalralix.api.container.launcher.internal.MiContainerLauncher;

/**
 *
 * Wrap opening container launcher and associate launcher with a client instance within scope
 *
 */
public class McContainer extends McAnonymousContainerWorker implements MiContainerInternal {

	private final MiContainerLauncher containerLauncher;
	// Number of open calls not yet matched by a close call
	private int count = 0;

	public McContainer(final MiContainerLauncher containerLauncher) {
		super(containerLauncher);
		this.containerLauncher = containerLauncher;
	}

	@Override
	public MiContainerLauncher open() throws Exception {
		// Only the first open reaches the launcher. Example: open, open, close, close opens the
		// launcher once and closes it on the second close.
		if (this.count == 0) {
			// If the launcher's open throws, the count is not incremented.
			this.containerLauncher.open();
		}
		this.count++;
		return this.containerLauncher;
	}

	@Override
	public MiContainerSeeder open(final MiContainerPane containerPane) throws Exception {
		final MiContainerHatcher openedContainerLauncher = open();
		return openedContainerLauncher.seed(containerPane);
	}

	@Override
	public void close() throws Exception {
		// A close with the count already at zero drops it to -1, which skips the launcher close,
		// and the clamp below restores it to zero.
		this.count--;
		if (this.count == 0) {
			this.containerLauncher.close();
		}
		this.count = Math.max(this.count, 0);
	}

	@Override
	public MiContainerSpec specify() throws Exception {
		return this.containerLauncher.specify();
	}

	@Override
	public MiContainerAccess access() throws Exception {
		return this.containerLauncher.access();
	}

	@Override
	public MiContainerEventLogger getEventLogger() {
		// The launcher itself serves as the event logger.
		return this.containerLauncher;
	}
}
