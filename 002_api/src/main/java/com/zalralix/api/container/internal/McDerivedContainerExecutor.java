package com.zalralix.api.container.internal;

import com.zalralix.api.container.MiContainerExecutor;
import com.zalralix.api.utils.container.MiPaneName;

/**
 * An executor derived from a container executor for another pane of its container.
 */
final class McDerivedContainerExecutor extends McAbstractContainerExecutor<MiContainerExecutor.MiDerived> implements MiContainerExecutorInternal.MiDerivedInternal {

	McDerivedContainerExecutor(final McContainerExecutorProvider provider, final MiPaneName paneName, final boolean readOnly) {
		super(provider, paneName, readOnly);
	}

	@Override
	MiContainerExecutor.MiDerived self() {
		return this;
	}
}
