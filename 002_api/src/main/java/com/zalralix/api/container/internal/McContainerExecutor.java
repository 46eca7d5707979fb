/*
 * The executor type a provider hands out: reads and events come from the shared base, and self()
 * returns this so they chain as MiContainerExecutor. Its derived executors, control, access and
 * spec all come from the same provider, and close hands this executor back to that provider.
 */
package com.zalralix.api.container.internal;

import com.zalralix.api.container.MiContainerAccess;
import com.zalralix.api.container.MiContainerExecutor;
import com.zalralix.api.container.MiContainerSpec;
import com.zalralix.api.utils.container.MePaneType;
import com.zalralix.api.utils.container.MiPaneName;

/**
 * The executor a provider opens on a pane; its close closes the container again.
 */
final class McContainerExecutor extends McAbstractContainerExecutor<MiContainerExecutor> implements MiContainerExecutorInternal {

	McContainerExecutor(final McContainerExecutorProvider provider, final MiPaneName paneName, final boolean readOnly) {
		super(provider, paneName, readOnly);
	}

	@Override
	MiContainerExecutor self() {
		return this;
	}

	/**
	 * Another pane of the same container, with the same data and control.
	 */
	@Override
	public MiContainerExecutor.MiDerived derive(final MiPaneName name) {
		// Derived executors share the provider, so a read through one shows in the others and
		// restricting the control affects all of them.
		return new McDerivedContainerExecutor(this.provider, name, this.readOnly);
	}

	@Override
	public MiContainerExecutor.MiDerived derive(final MePaneType paneType) {
		// A pane type maps to its pane name, which is then derived as above.
		return derive(paneType.getPaneName());
	}

	@Override
	public MiContainerExecutor.MiControlInspector inspectControl() {
		// The inspecting and the controlling view are the provider's one control object.
		return this.provider.control;
	}

	@Override
	public MiContainerExecutor.MiControl control() {
		return this.provider.control;
	}

	@Override
	public MiContainerAccess access() throws Exception {
		return this.provider.access();
	}

	@Override
	public MiContainerSpec specify() throws Exception {
		return this.provider.specify();
	}

	@Override
	public void close() throws Exception {
		// The provider is told which executor is closing.
		this.provider.close(this);
	}
}
