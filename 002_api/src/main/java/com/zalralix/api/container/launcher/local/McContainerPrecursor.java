/*
 * Delegates opening, closing and specifying to the MiContainerLauncher it wraps, which it also
 * hands to its superclass. The no-argument open and close go through the parameter versions, each
 * passing a fresh McParameters.create().
 */
package com.zalralix.api.container.launcher.local;

import com.zalralix.api.container.McParameters;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.container.MiParameters;
import com.zalralix.api.container.launcher.framework.MiContainerPersister;
import com.zalralix.api.container.launcher.framework.MiContainerPrecursor;
import com.zalralix.api.container.launcher.internal.MiContainerLauncher;

public class McContainerPrecursor extends McAnonymousContainerWorker implements MiContainerPrecursor {

	private final MiContainerLauncher container;

	public McContainerPrecursor(final MiContainerLauncher container) {
		super(container);
		this.container = container;
	}

	@Override
	public MiContainerPersister open() throws Exception {
		return open(McParameters.create());
	}

	@Override
	public MiContainerPersister open(final MiParameters parameters) throws Exception {
		// The launcher is opened and then returned as the persister, so the caller gets it already
		// open.
		container.open();
		return container;
	}

	@Override
	public void close() throws Exception {
		close(McParameters.create());
	}

	@Override
	public void close(final MiParameters parameters) throws Exception {
		container.close();
	}

	@Override
	public MiContainerSpec specify() throws Exception {
		return container.specify();
	}

	@Override
	public MiContainerSpec specify(final MiParameters parameters) throws Exception {
		return container.specify();
	}
}
