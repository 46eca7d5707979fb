/*
 * Gives container callback classes a common base that passes the container handler to
 * McContainerBase and adds only a labelled toString.
 */
package com.zalralix.api.container;

import com.zalralix.api.container.launcher.MiContainerCallbacks;
import com.zalralix.api.container.launcher.internal.McContainerBase;
import com.zalralix.api.container.launcher.internal.MiContainerBase;

/**
 * Empty implementation of a Container.
 */
public abstract class McAbstractContainerCallbacks extends McContainerBase implements MiContainerCallbacks {

	public McAbstractContainerCallbacks(final MiContainerBase.MiCommon containerHandler) {
		super(containerHandler);
	}

	@Override
	public String toString() {
		// Prefixes this class's label to whatever the superclass's toString returns.
		final StringBuilder sb = new StringBuilder();
		sb.append("McAbstractContainerCallbacks: ").append(super.toString());
		return sb.toString();
	}

}
